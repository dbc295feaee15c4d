/*
 * Application class that builds the Dagger component, starts crash reporting, the agreement
 * checker and Firebase analytics, publishes shared preferences, and installs a filtering RxJava
 * error handler. Order matters: the component is built and injected before userPreferences is
 * handed to AppConfig, and appComponent is a lateinit that other screens, such as SplashActivity,
 * read after onCreate.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker

import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import app.config.AppConfig
import app.di.AppComponent
import app.di.AppModule
import app.di.DaggerAppComponent
import app.preference.PreferenceStore
import app.preference.UserPreferences
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.brivino.consentagreementlibrary.AgreementChecker
import common.rx.ErrorHandlerRegistry
import io.fabric.sdk.android.Fabric
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import java.io.IOException
import java.net.SocketException
import javax.inject.Inject

class BrowserApp : MultiDexApplication() {

  override fun onCreate() {
    super.onCreate()
    appComponent = DaggerAppComponent.builder()
        .appModule(AppModule(this))
        .build()
    // Injection fills userPreferences, which is read at the end of onCreate.
    appComponent.inject(this)
    initCrashlytics()
    initConsent()
    val isDebug = isDebuggable
    if (isDebug) {

    }


    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFirebaseAnalytics.setUserProperty("app_type", "installed");

    FirebaseApp.initializeApp(this)

    // Static holders are filled here so that code outside injection can reach the preferences.
    PreferenceStore.preferences = PreferenceManager.getDefaultSharedPreferences(this)
    AppConfig.userPreferences = userPreferences
    setRxErrorHandler()
  }

  @Inject
  lateinit var userPreferences: UserPreferences

  private fun setRxErrorHandler() {
    ErrorHandlerRegistry.setErrorHandler(RxErrorHandler)
  }

  private fun initConsent(){
      // Each setter returns a checker, so the chain is reassigned before init is called with the
      // application context.
      var agreementChecker = AgreementChecker.INSTANCE.setLauncherIcon(R.mipmap.ic_launcher_round);
      agreementChecker = agreementChecker.setAppId(getString(R.string.app_id));
      agreementChecker = agreementChecker.setPublisherId("pub-0000000000000000");
      agreementChecker = agreementChecker.setPrivacyPolicyUrl(getString(R.string.url_privacy));

      agreementChecker.init(getApplicationContext());

      if (isDebuggable){
      }
  }

  private fun initCrashlytics() {
    Fabric
        .with(this, Crashlytics.Builder()
            .core(CrashlyticsCore.Builder().disabled(false).build())
            .build())
  }

  /**
   * Receives Rx errors with no subscriber to deliver them to: I/O, socket and interruption
   * failures are dropped, null-pointer, argument and state errors are handed to the current
   * thread's uncaught handler, and any other type gets no action.
   */
  object RxErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      // Unwraps UndeliverableException so the type checks see the underlying cause.
      val error = if (throwable is UndeliverableException) throwable.cause else throwable
      if (error is IOException || error is SocketException || error is InterruptedException) {
        // ignored
      } else if (error is NullPointerException || error is IllegalArgumentException || error is IllegalStateException) {
        Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), error)
      }


    }

  }


  companion object {

    init {
      // Runs once when the class loads, before any instance exists, enabling compat vector loading
      // from resources.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    lateinit var appComponent: AppComponent
      /**
       * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
       */
      private set

    val isDebuggable: Boolean
      get() = BuildConfig.DEBUG
  }

}

/*
 * Declares the app-wide Dagger graph built from AppModule. It injects the application, the splash
 * activity and two fragments, and hands out providers for the preferences wrapper and the proxy
 * helper.
 */
package app.di

import app.downloads.DownloadsFragment
import app.preference.UserPreferences
import app.ui.dialog.SelectLocationFragment
import app.util.ProxyUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SplashActivity
import dagger.Component
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun inject(app: BrowserApp)

    fun inject(activity: SplashActivity)

    fun inject(fragment: SelectLocationFragment)

    fun inject(fragment: DownloadsFragment)

    val userPreferencesProvider: Provider<UserPreferences>

    val proxyUtilsProvider: Provider<ProxyUtils>
}

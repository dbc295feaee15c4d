/*
 * Splash screen that gates entry to MainActivity on an accepted agreement, a proxy connection and,
 * when ads are on, an interstitial ad. After the agreement is accepted, startProxyAndAds posts a
 * timeout task, starts the proxy connect and loads the ad; each callback clears its pending flag
 * and calls openMainIfReady, which launches the main screen only once both flags are clear.
 * Callbacks arriving while paused only clear their flag, and onResume retries the launch.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import app.activity.ConnectivityActivity
import app.activity.IgnoreStringAction
import app.activity.SplashNavigator
import app.activity.SplashTask
import app.ads.AdRequestFactory
import app.util.ProxyUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.brivino.consentagreementlibrary.AgreementChecker
import com.brivino.consentagreementlibrary.ConsentChecker
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import common.extensions.isAdsEnabled
import javax.inject.Inject

class SplashActivity : ConnectivityActivity() {

    private lateinit var statusTextView: TextView
    @Inject lateinit var proxyUtils: ProxyUtils
    /**
     * False between onPause and onResume; callbacks read it through isForeground.
     */
    private var isActive = true

    internal var timeoutHandler: Handler? = null
    internal var timeoutRunnable: Runnable? = null
    /**
     * The main screen opens only after both flags clear. isStartupPending clears when an ad loads
     * or fails, or at once with ads off, and isProxyPending clears in the proxy connect callback.
     */
    private var isStartupPending = true
    private var isProxyPending = true
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BrowserApp.appComponent.inject(this)
        setContentView(R.layout.activity_splash)
        statusTextView = findViewById(R.id.message_text)
        // With the agreement already accepted, startup begins at once; otherwise it waits for the
        // agreement screen's result in onActivityResult.
        if (ConsentChecker.INSTANCE.isAgreementAccepted()) {
            startProxyAndAds();
            ConsentChecker.INSTANCE.checkConsent(this, SplashNavigator(this), IgnoreStringAction)
        } else {
            showAgreement()
        }
    }

    private fun showAgreement() {
        AgreementChecker.INSTANCE.openAgreement(this)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConsentChecker.INSTANCE.getAgreementResultCode()) {
            // A declined agreement finishes the splash.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            } else {
                // Any result other than RESULT_CANCELED starts the proxy and ads.
                startProxyAndAds()
            }
        }
    }

    fun startProxyAndAds() {
        try {
            timeoutRunnable = SplashTask(this)
            timeoutHandler = Handler()
            // SplashTask runs after 6000 ms unless onDestroy removes it first.
            timeoutHandler?.postDelayed(timeoutRunnable, 6000) // 6 second timeout
            AdRequestFactory.configure(applicationContext)
            // With ads off the startup flag clears here, so only the proxy callback is awaited.
            isStartupPending = isAdsEnabled()
            proxyUtils.connect(this@SplashActivity) {
                isProxyPending = false
                // While paused, only the flag is cleared and onResume opens the main screen.
                if (this.isForeground()) {
                    openMainIfReady()
                }
            }

            if (isAdsEnabled()) {
                MobileAds.initialize(applicationContext, resources.getString(R.string.app_id))
                interstitialAd = InterstitialAd(applicationContext)
                interstitialAd?.adUnitId = getString(R.string.interstitial_ad_unit_id)
                interstitialAd?.loadAd(AdRequestFactory.buildRequest())
                interstitialAd?.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // Show the ad when it's done loading.
                        if (isForeground()) {
                            // onProxyReady may already start MainActivity and finish the splash
                            // before the ad is shown.
                            onProxyReady()
                            if (interstitialAd != null && interstitialAd!!.isLoaded) {
                                interstitialAd?.show()
                            }

                        } else {
                            // While paused, onResume opens the main screen.
                            isStartupPending = false
                        }
                    }

                    override fun onAdFailedToLoad(error: Int) {
                        // Load the app when the ad failed to load.
                        if (isForeground()) {
                            // A failed ad load still clears the startup flag, so the app opens
                            // without an ad.
                            onProxyReady()
                        } else {
                            isStartupPending = false
                        }
                    }
                }
            }
        } catch (exp: Exception) {
            // Any failure during setup is only printed, leaving the pending flags as they were.
            exp.printStackTrace()
        }

    }

    override fun onPause() {
        isActive = false
        try {
            super.onPause()
        }catch (exp: Exception){
            exp.printStackTrace()
        }
    }

    override fun onResume() {
        isActive = true
        super.onResume()
        // What finished while paused only cleared its flag.
        openMainIfReady()
    }

    fun isForeground(): Boolean{
        return isActive;
    }

    override fun onDestroy() {
        // Removing the timeout task and the ad listener keeps late callbacks from acting on a
        // destroyed activity.
        timeoutHandler?.removeCallbacks(timeoutRunnable)
        interstitialAd?.adListener = null
        super.onDestroy()
    }

    override fun onConnectionChanged(isConnected: Boolean) {
    }

    internal fun onProxyReady() {
        statusTextView.setText(R.string.proxy_server_login)
        statusTextView.setText(R.string.connecting_to_proxy_server)
        statusTextView.setText(R.string.proxy_browser_start)
        // Clears only the startup flag; the launch still waits on the proxy flag.
        isStartupPending = false
        openMainIfReady()
    }

    fun openMainIfReady() {
        // If the ad loads first, isStartupPending clears but nothing opens until the proxy
        // callback clears isProxyPending and calls here again.
        if (!isStartupPending && !isProxyPending) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    fun finishIntro() {
        // The agreement's result returns through onActivityResult, which restarts or finishes the
        // splash.
        showAgreement()
    }

}

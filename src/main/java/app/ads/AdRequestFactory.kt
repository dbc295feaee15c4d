package app.ads

import android.content.Context
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Builds ad requests and keeps the interstitial shown on new tabs.
 */
object AdRequestFactory {
    private var interstitialAd: InterstitialAd? = null

    /** Starts loading the new-tab interstitial, so the first new tab may find it loaded. */
    @JvmStatic
    fun configure(context: Context) = loadInterstitialAd(context)

    @JvmStatic
    fun create(): AdRequest = AdRequest.Builder().build()

    @JvmStatic
    fun buildRequest(): AdRequest = create()

    @JvmStatic
    fun getInterstitialAd(): InterstitialAd? = interstitialAd

    /** A shown interstitial is replaced by a new load once it is closed. */
    @JvmStatic
    fun loadInterstitialAd(context: Context) {
        val ad = InterstitialAd(context)
        ad.adUnitId = context.getString(R.string.interstitial_ad_unit_id)
        ad.adListener = object : AdListener() {
            override fun onAdClosed() {
                ad.loadAd(create())
            }
        }
        ad.loadAd(create())
        interstitialAd = ad
    }
}

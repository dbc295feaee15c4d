/*
 * Wraps one ads SDK loader for a single ad unit. Each unified native ad it delivers goes to the
 * listener, which is then told its data changed. A failed load only reports that it failed.
 */
package app.ads

import android.content.Context
import app.callbacks.AdapterUpdateListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest

/**
 * Loads native ads for a list and hands each one to the list's listener.
 */
class NativeAdLoader(context: Context, adUnitId: String, private val listener: AdapterUpdateListener) {
    private val adLoader = AdLoader.Builder(context, adUnitId)
        .forUnifiedNativeAd {
            listener.onUnifiedNativeAdLoaded(it)
            listener.onDataChanged()
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) = listener.onAdFailedToLoad()
        })
        .build()

    fun loadAd(request: AdRequest) = adLoader.loadAd(request)

    /**
     * Asks for up to five ads in a single request.
     */
    fun loadAds(request: AdRequest) = adLoader.loadAds(request, 5)
}

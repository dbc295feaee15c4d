package app.callbacks

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Told of native ads loaded for a list, of failed loads and of the list's data changing.
 */
interface AdapterUpdateListener {
    fun onUnifiedNativeAdLoaded(ads: UnifiedNativeAd)

    fun onAdFailedToLoad() {}

    fun onDataChanged() {}
}

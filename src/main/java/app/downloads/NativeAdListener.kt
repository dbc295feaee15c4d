/*
 * Forwards ad loader events to the fragment's current adapter. A loaded ad is stored on it and a
 * data change redraws it; both are ignored while no adapter exists.
 */
package app.downloads

import app.callbacks.AdapterUpdateListener
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdListener(private val fragment: DownloadsFragment) : AdapterUpdateListener {

    override fun onUnifiedNativeAdLoaded(ads: UnifiedNativeAd) {
        fragment.downloadsAdapter?.nativeAd = ads
    }

    override fun onDataChanged() {
        fragment.downloadsAdapter?.notifyDataSetChanged()
    }
}

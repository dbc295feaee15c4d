package app.ads

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.adapter.DownloadListAdapter
import app.ads.provider.AdContext
import app.ads.provider.AdLoaderFactory
import app.ads.provider.AdRequest
import app.ads.provider.InterstitialAdLoader
import app.ads.provider.RewardedAdLoader
import app.ads.provider.RewardedAdProvider
import app.callbacks.AdapterUpdateListener
import app.config.AppConfig
import app.download.store.DownloadItem
import com.google.android.gms.ads.formats.UnifiedNativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun downloads(count: Int) = DownloadListAdapter(activity, ArrayList((0 until count).map {
        DownloadItem().apply { fileName = "file$it" }
    }), {}, {})

    /** Each adapter position as the item index it shows, or -1 for an ad slot. */
    private fun DownloadListAdapter.rows() =
            (0 until itemCount).map { if (getItemViewType(it) == 1) -1 else getRealPosition(it) }

    @Test
    fun downloadPositionsMapToEveryItemOnceAroundTheAdSlots() {
        assertEquals(listOf(0), downloads(1).rows())
        assertEquals(listOf(0, 1, -1) + (2..11) + listOf(-1), downloads(12).rows())
        assertEquals(listOf(0, 1, -1) + (2..11) + listOf(-1) + (12..21) + listOf(-1) + (22..24), downloads(25).rows())
    }

    @Test
    fun noFillLeavesTheDownloadListWorking() {
        val adapter = downloads(12)
        var failed = false
        NativeAdLoader(activity, "unit", object : AdapterUpdateListener {
            override fun onUnifiedNativeAdLoaded(ads: UnifiedNativeAd) = fail()
            override fun onAdFailedToLoad() { failed = true }
        }).loadAd(AdRequestFactory.create())
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(failed)
        assertNull(adapter.nativeAd)
        val parent = FrameLayout(activity)
        val names = adapter.rows().indices.mapNotNull { position ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            (holder as? DownloadListAdapter.DownloadViewHolder)?.name?.text?.toString()
        }
        assertEquals((0..11).map { "file$it" }, names)
    }

    @Test
    fun rewardedAdProviderPicksTheNewLoaderOnlyWhenTheFlagsHoldNewRewarded() {
        val old = AdLoaderFactory<AdContext, AdRequest, RewardedAdLoader>(RewardedAdLoader())
        val new = AdLoaderFactory<AdContext, AdRequest, InterstitialAdLoader>(InterstitialAdLoader())
        val provider = RewardedAdProvider({ old }, { new }, { AppConfig })
        try {
            AppConfig.flags = emptySet()
            assertSame(old, provider.get())
            AppConfig.flags = setOf("new_rewarded")
            assertSame(new, provider.get())
        } finally {
            AppConfig.flags = emptySet()
        }
    }
}

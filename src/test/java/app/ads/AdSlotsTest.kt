/*
 * Checks where three list adapters place ad slots among real rows, and that every item still shows
 * exactly once; a fourth test checks which loader the rewarded ad provider picks from the config
 * flags. Each position is walked through getItemViewType, and real rows are mapped back to item
 * indexes or titles.
 */
package app.ads

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.adapter.DownloadListAdapter
import app.adapter.HistoryListAdapter
import app.ads.provider.AdContext
import app.ads.provider.AdLoaderFactory
import app.ads.provider.AdRequest
import app.ads.provider.InterstitialAdLoader
import app.ads.provider.RewardedAdLoader
import app.ads.provider.RewardedAdProvider
import app.config.AppConfig
import app.download.store.DownloadItem
import app.history.list.HistoryAdapter
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
        // One item gets no slot; with 12 items a slot follows the second item and another the
        // twelfth, after each full block of ten; with 25 items the list ends on 22 to 24 with no
        // slot after them.
        assertEquals(listOf(0), downloads(1).rows())
        assertEquals(listOf(0, 1, -1) + (2..11) + listOf(-1), downloads(12).rows())
        assertEquals(listOf(0, 1, -1) + (2..11) + listOf(-1) + (12..21) + listOf(-1) + (22..24), downloads(25).rows())
    }

    @Test
    fun historyListPositionsMapToEveryItemOnceAroundTheAdSlots() {
        val adapter = HistoryListAdapter(activity, ArrayList((0..29).map { HistoryItem("u$it", "t$it") }), false, true, { _, _ -> }, {}, {})
        val rows = (0 until adapter.itemCount).map { position ->
            val type = adapter.getItemViewType(position)
            // Type 0 rows are bound into a real holder to read the title they show; every other
            // type is recorded as its number.
            if (type != 0) "$type" else (adapter.onCreateViewHolder(FrameLayout(activity), 0) as HistoryListAdapter.HistoryItemViewHolder)
                    .also { adapter.onBindViewHolder(it, position) }.titleView.text.toString()
        }
        // For 30 items, rows of types 4, 3 and 1 come first, a type 1 row follows each block of
        // ten titles, and one type 2 row closes the list.
        assertEquals(listOf("4", "3", "1") + (0..9).map { "t$it" } + "1" + (10..19).map { "t$it" } + "1" + (20..29).map { "t$it" } + "1" + "2", rows)
    }

    @Test
    fun sectionedHistoryPositionsMapToEveryItemOnceAroundTheAdSlots() {
        val now = System.currentTimeMillis()
        // The first two items are dated now and the rest 86400000 ms earlier, so they fall under
        // the Today and Yesterday headers.
        val items = (0..12).map { HistoryItem("u$it", "t$it").apply { timeOfLastVisit = if (it < 2) now else now - 86400000 } }
        val adapter = HistoryAdapter(activity, items, true, {}, {}, {})
        val rows = (0 until adapter.itemCount).map { position ->
            val type = adapter.getItemViewType(position)
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), type)
            // Only types 1 and 2 are bound; a row held by neither the header nor the item holder
            // is recorded as its type number, as 3 and 4 are below.
            if (type == 1 || type == 2) adapter.onBindViewHolder(holder, position)
            (holder as? HistoryAdapter.HeaderViewHolder)?.headerText?.text?.toString()
                    ?: (holder as? HistoryAdapter.HistoryItemViewHolder)?.title?.text?.toString() ?: "$type"
        }
        // Two items under Today, then a type 4 row before the Yesterday header; another type 4 row
        // follows ten items, and a type 3 row ends the list.
        assertEquals(listOf("Today", "t0", "t1", "4", "Yesterday") + (2..11).map { "t$it" } + listOf("4", "t12", "3"), rows)
    }

    @Test
    fun rewardedAdProviderPicksTheNewLoaderOnlyWhenTheFlagsHoldNewRewarded() {
        val old = AdLoaderFactory<AdContext, AdRequest, RewardedAdLoader>(RewardedAdLoader())
        val new = AdLoaderFactory<AdContext, AdRequest, InterstitialAdLoader>(InterstitialAdLoader())
        val provider = RewardedAdProvider({ old }, { new }, { AppConfig })
        // AppConfig is a shared object, so its flags are reset in finally and cannot leak into
        // later tests.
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

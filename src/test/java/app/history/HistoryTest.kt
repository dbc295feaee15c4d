/*
 * Robolectric tests of browsing history in the History tab and on the home screen. setUp sends
 * RxJava's io and computation work to the trampoline scheduler, starts MainActivity and clears the
 * per-process HistoryManager, so each test begins empty. visit stores an entry at an explicit
 * time. reloadHistoryTab reruns updatePagerTheme and idles. texts lays a view out very tall and
 * collects every non-empty TextView in tree order, so assertions compare the shown strings in
 * order. The tests cover day headers, loading the first ten rows and then the rest, removal
 * through the long-press menu, host-grouped home tiles, the compact search bar, and merging of the
 * same page across schemes.
 */
package app.history

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.store.HistoryManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private lateinit var activity: MainActivity
    private val now = System.currentTimeMillis()
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The manager is one per process, so the rows of earlier tests are still there.
        HistoryManager.getInstance().clearHistory().blockingAwait()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * blockingAwait makes sure the row is written before the next visit or reload reads it.
     */
    private fun visit(url: String, title: String, time: Long) =
        HistoryManager.getInstance().addHistoryEntry(activity, url, title, time).blockingAwait()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun historyList(): RecyclerView =
        activity.pagerAdapter.historyFragment.view!!.findViewById(R.id.recently_visited_recycler_view)

    /** Reloads the History tab as the theme switch does. */
    private fun reloadHistoryTab(): List<String> {
        activity.updatePagerTheme()
        idle()
        return texts(historyList())
    }

    /** Lays the list out tall enough for every row (as scrolled to its end) and reads its texts. */
    private fun texts(view: View): List<String> {
        // An exact 1080 × 20000 size gives every row room to bind. The collect walk then follows
        // view order, so a day header comes before the rows under it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 20000)
        val out = ArrayList<String>()
        fun collect(v: View) {
            // Empty TextViews are skipped, so blank placeholders do not show up in the collected
            // texts.
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(view)
        return out
    }

    /**
     * Only attached children are searched, so the list must have been laid out with texts first.
     * first throws if no row has the title.
     */
    private fun rowWith(list: RecyclerView, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> row.findViewById<TextView>(R.id.tab_title_tv)?.text == title }

    @Test
    fun visitsOnTwoDaysAreListedUnderTodayAndYesterday() {
        // With entries now and one day earlier, Alpha belongs under Today and Beta under
        // Yesterday.
        visit("https://a.com", "Alpha", now)
        visit("https://b.com", "Beta", now - day)

        val rows = reloadHistoryTab()

        // The filter drops dates, URLs and other texts, so only headers and titles are compared,
        // in shown order.
        assertEquals(listOf("Today", "Alpha", "Yesterday", "Beta"),
            rows.filter { it in setOf("Today", "Yesterday", "Alpha", "Beta") })
        assertTrue(rows.indexOf("Alpha") < rows.indexOf("Yesterday"))
    }

    @Test
    fun scrollingPastTenLoadsTheRest() {
        // Page 1 is one minute old and Page 15 is fifteen minutes old, so newest-first order is
        // Page 1 to Page 15.
        for (i in 1..15) visit("https://site$i.com", "Page $i", now - i * 60_000L)

        val firstPage = reloadHistoryTab()
        assertEquals(10, firstPage.count { it.startsWith("Page ") })

        // A second idle runs the follow-up load that was queued once the tall layout reached the
        // list's end. After it, all fifteen pages are shown.
        idle()
        val all = texts(historyList())
        assertEquals((1..15).map { "Page $it" }, all.filter { it.startsWith("Page ") })
    }

    @Test
    fun removeFromHistoryDropsTheRow() {
        visit("https://a.com", "Alpha", now)
        visit("https://b.com", "Beta", now - 1000)
        reloadHistoryTab()

        rowWith(historyList(), "Beta").performLongClick()
        // The dialog's ListView is found by searching its view tree, and position 5 is the entry
        // the test expects to remove the row.
        findList(ShadowDialog.getLatestDialog().window!!.decorView).performItemClick(null, 5, 0)
        idle()

        val rows = texts(historyList())
        assertTrue(rows.contains("Alpha"))
        assertFalse(rows.contains("Beta"))
    }

    @Test
    fun removingARecentItemOnHomeKeepsTheOthersListed() {
        visit("https://a.com", "Alpha", now)
        visit("https://b.com", "Beta", now - 1000)
        val home = activity.pagerAdapter.homeFragment
        home.refreshHistory()
        idle()
        val list = home.view!!.findViewById<RecyclerView>(R.id.recently_visited_recycler_view)
        texts(list)

        rowWith(list, "Beta").performLongClick()
        findList(ShadowDialog.getLatestDialog().window!!.decorView).performItemClick(null, 5, 0)
        idle()

        val rows = texts(list)
        assertTrue(rows.contains("Alpha"))
        assertFalse(rows.contains("Beta"))
    }

    @Test
    fun scrollingHomesRecentPagesCompactsTheBarOnlyWhileTheSettingIsOn() {
        for (i in 1..10) visit("https://site$i.com", "Page $i", now - i * 60_000L)
        val home = activity.pagerAdapter.homeFragment
        home.refreshHistory()
        idle()
        val list = home.historyFragment!!.recentlyVisitedRecyclerView
        // With a height of only 300 the list has content to scroll past.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        val bar = home.scrollableSearchView.findViewById<View>(R.id.resizable_search_view)
        // The list scrolls down 400 pixels and then back up 100, so it has moved and then
        // reversed.
        val scroll = { list.scrollBy(0, 400); list.scrollBy(0, -100) }

        // With compactMode off the bar stays visible after the scroll; with it on, the same scroll
        // hides the bar.
        home.userPreferences.compactMode = false
        scroll()
        assertEquals(View.VISIBLE, bar.visibility)

        home.userPreferences.compactMode = true
        scroll()
        assertEquals(View.GONE, bar.visibility)
    }

    /**
     * Searches depth-first for the first ListView. A leaf that is not a ViewGroup fails the cast,
     * runCatching turns that into null, and firstNotNullOf throws if no child yields a list.
     */
    private fun findList(v: View): ListView =
        if (v is ListView) v else (0 until (v as ViewGroup).childCount).firstNotNullOf {
            runCatching { findList(v.getChildAt(it)) }.getOrNull()
        }

    @Test
    fun homeTilesGroupVisitsByHost() {
        visit("https://a.com/one", "A one", now - 3000)
        visit("https://a.com/one", "A one", now - 2000)
        visit("https://www.a.com/two", "A two", now - 1000)
        visit("https://b.com", "Bee", now)
        val home = activity.pagerAdapter.homeFragment
        home.refreshHistory()
        idle()
        val list = home.view!!.findViewById<RecyclerView>(R.id.recently_visited_recycler_view)
        texts(list)
        // A second idle lets the inner tiles list fill after the outer list has bound its row.
        idle()

        val tiles = texts(list.findViewById(R.id.frequently_visited_recyclerview))

        assertEquals(setOf("A one", "Bee", activity.getString(R.string.empty)), tiles.toSet())
        // The rest of the tile grid shows the empty-string resource; the test expects eight such
        // placeholder tiles.
        assertEquals(8, tiles.count { it == activity.getString(R.string.empty) })
    }

    @Test
    fun sameDayOfAnEarlierMonthIsNotToday() {
        // Going back one month keeps the day of the month, so a check on day alone would wrongly
        // say Today. Instead the header shows a date formatted as "MMM dd, yyyy" in the default
        // locale.
        val monthAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        visit("https://old.com", "Old", monthAgo.timeInMillis)

        val rows = reloadHistoryTab()

        assertFalse(rows.contains("Today"))
        assertTrue(rows.contains(SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(monthAgo.time)))
    }

    @Test
    fun aPageVisitedAgainUnderAnotherSchemeStaysOneRowAndASiteEndingAlikeKeepsItsOwn() {
        visit("https://news.a.com", "News", now - 2000)
        visit("http://a.com", "Alpha", now - 1000)
        visit("https://a.com/", "Alpha again", now)

        val rows = reloadHistoryTab()

        assertEquals(listOf("Alpha again"), rows.filter { it.startsWith("Alpha") })
        assertTrue(rows.contains("News"))
    }
}

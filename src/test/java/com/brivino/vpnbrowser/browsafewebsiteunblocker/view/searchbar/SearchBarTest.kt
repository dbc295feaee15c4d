/*
 * Robolectric tests that start a real MainActivity and drive the home fragment's search bar as a
 * user would: typing, submitting, tapping a suggestion, the bookmark star, focus and the compact
 * title row. setUp sends every Rx scheduler to the trampoline, drains the main looper and clears
 * the shared history, so each test starts from the same state. The type and submit helpers set
 * text on the bar's EditText and idle the looper afterwards. Results are read back from the
 * current tab's URL and from the bar's views.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.searchbar

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.api.BookmarkManager
import app.downloads.HomeFragment
import app.history.store.HistoryManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import io.reactivex.android.plugins.RxAndroidPlugins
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

@RunWith(RobolectricTestRunner::class)
class SearchBarTest {

    private lateinit var activity: MainActivity
    private lateinit var home: HomeFragment

    @Before
    fun setUp() {
        // With trampoline schedulers, io, computation and main-thread work runs on the calling
        // thread, so a result is ready when the triggering call returns; tearDown resets the
        // plugins so other tests keep the real schedulers.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks the activity posted while starting, so the pager's home fragment and its
        // views exist before they are read.
        idle()
        home = activity.pagerAdapter.homeFragment
        // The manager is one per process, so the rows of earlier tests are still there.
        app.history.store.HistoryManager.getInstance().clearHistory().blockingAwait()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * The main looper only runs posted messages when idled here, so every helper idles after it
     * acts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val field: EditText get() = home.scrollableSearchView.findViewById(R.id.edit_text)

    private fun type(text: String) {
        field.requestFocus()
        field.setText(text)
        idle()
    }

    private fun submit(text: String) {
        type(text)
        // Sends the keyboard's Go action, which the bar handles as a submit of the current text.
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        idle()
    }

    private fun currentUrl() = home.tabsManager().currentTab?.url

    @Test
    fun typedQueryListsAVisitedPageAndTappingItOpensIt() {
        HistoryManager.getInstance()
            .addHistoryEntry(activity, "https://example.com/page", "Example page", System.currentTimeMillis())
            .blockingAwait()
        type("exam")

        val list = home.suggestionResultsList.findViewById<RecyclerView>(R.id.suggestion_list)
        // A RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these calls; 1080 by 1920 is
        // a phone-sized box.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, home.suggestionResultsList.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Example page", row.findViewById<TextView>(R.id.suggestion_text).text.toString())

        row.performClick()
        idle()
        // The page was stored as ".../page", but the tab reports ".../page/", so the expected
        // value carries the trailing slash.
        assertEquals("https://example.com/page/", currentUrl())
        assertEquals(View.INVISIBLE, home.suggestionResultsList.visibility)
    }

    @Test
    fun textWithASpaceBecomesASearchOfTheChosenEngine() {
        home.userPreferences.searchUrl = "https://duckduckgo.com/?q="
        submit("cheap flights")

        // The query is appended to the chosen searchUrl, with its space encoded as "+": "cheap
        // flights" becomes "cheap+flights".
        assertEquals("https://duckduckgo.com/?q=cheap+flights", currentUrl())
    }

    @Test
    fun theStarBookmarksThePageAndUncheckingRemovesIt() {
        submit("example.com")
        val star = home.scrollableSearchView.findViewById<CheckBox>(R.id.bookmark_button)
        // Kept as a lambda so that each call queries the store again and each assertion sees its
        // current contents.
        val bookmarks = { BookmarkManager.getInstance().searchBookmarks("example.com").blockingGet() }

        star.performClick()
        idle()
        assertEquals(listOf("http://example.com/"), bookmarks().map { it.url })
        star.performClick()
        idle()
        assertTrue(bookmarks().isEmpty())
    }

    @Test
    fun focusExpandsTheBarAndLosingItCollapsesIt() {
        val bar = home.scrollableSearchView
        // The bar starts collapsed, because nothing has taken focus yet.
        assertFalse(bar.isExpanded)

        field.requestFocus()
        assertTrue(bar.isExpanded)
        field.clearFocus()
        assertFalse(bar.isExpanded)
    }

    @Test
    fun compactRowShowsTheTitleWhenThePreferenceSaysSo() {
        home.userPreferences.urlBoxContentChoice = 2
        home.updateUrl("http://example.com/", "Example Domain", false)

        val compact = home.scrollableSearchView.findViewById<TextView>(R.id.compact_link_text_view)
        assertEquals("Example Domain", compact.text.toString())
    }
}

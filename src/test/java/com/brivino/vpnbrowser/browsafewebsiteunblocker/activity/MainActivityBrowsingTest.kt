/*
 * Drives MainActivity in Robolectric through address entry, the user agent, tabs, back and
 * forward, find in page, saving and restoring tabs, new intents, restoring saved state and the
 * panic action. Before each test, start() swaps the Rx IO and computation schedulers for
 * trampoline ones, so background work finishes inline, and then builds the activity. resetRx()
 * puts the schedulers back afterwards. FindShadow stands in for WebView's find calls and logs them
 * to one shared list. The helpers click and open dialogs, then call idle() so that posted
 * main-thread work has run before each assertion.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.download.dialogs.PreferencesFragment
import app.ui.dialog.MoreOptionsDialog
import app.activity.DownloadMenuAction
import app.activity.SearchQueryHandler
import app.history.store.HistoryManager
import app.ui.dialog.TabsDialogFragment
import app.ui.sheet.SheetDialogFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.dialog.NoTabsDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityBrowsingTest.FindShadow::class])
class MainActivityBrowsingTest {

    /** Records the find-in-page calls the framework's WebView would carry out. */
    @Implements(WebView::class)
    class FindShadow : ShadowWebView() {
        /**
         * Each override adds one string to the shared log and runs none of the WebView's real find
         * behaviour.
         */
        @Implementation
        protected fun findAllAsync(find: String) {
            calls.add("find $find")
        }

        @Implementation
        protected fun findNext(forward: Boolean) {
            calls.add(if (forward) "next" else "previous")
        }

        @Implementation
        protected fun clearMatches() {
            calls.add("clear")
        }

        /**
         * Static, so it is shared by every WebView and every test; start() empties it, and the
         * find test compares it as an ordered list.
         */
        companion object {
            val calls = ArrayList<String>()
        }
    }

    /**
     * Kept so tests can drive the lifecycle (pause, stop, destroy, newIntent, saveInstanceState)
     * of the same activity they assert on.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // With trampoline schedulers, Rx work on IO and computation runs on the calling thread, so
        // its effects exist when the triggering call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        FindShadow.calls.clear()
        // setup() creates, starts and resumes the activity; idle() then drains whatever those
        // steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        idle()
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A getter rather than a field, so each read asks the current activity for its tabs manager.
     */
    private val tabs: TabsManager get() = main.tabsManager()

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The open-tab count as the toolbar shows it, for example "2" after a second tab is added.
     */
    private fun tabCountShown() = main.findViewById<TextView>(R.id.tabs_button).text.toString()

    /**
     * Opens the TabsDialog fragment through the tab button and returns it ready for row lookups.
     */
    private fun openTabsDialog(): TabsDialogFragment {
        click(R.id.tab_button_layout)
        val dialog = main.supportFragmentManager.findFragmentByTag("TabsDialog") as TabsDialogFragment
        dialog.requireView().findViewById<RecyclerView>(R.id.tabs_list).apply {
            // RecyclerView only creates rows during layout. It is therefore measured at exactly
            // 480 wide and at most 800 high, then laid out, so that
            // findViewHolderForAdapterPosition can return rows.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
            layout(0, 0, 480, 800)
        }
        return dialog
    }

    /**
     * The !! fails the test if the row at that position was not laid out by openTabsDialog.
     */
    private fun TabsDialogFragment.row(position: Int): View =
        requireView().findViewById<RecyclerView>(R.id.tabs_list).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Depth-first search that returns the first EditText found under the view, or null if there is
     * none. The tests use it to find input fields without an id.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstEditText(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun enteredAddressLoadsInTheCurrentTabAndIsRecorded() {
        val tab = tabs.currentTab!!
        val page = shadowOf(tab.webView)
        // Runs the page-load callbacks of the tab's WebView client, as a finished load would,
        // before the address is typed.
        page.performSuccessfulPageLoadClientCallbacks()
        val field = firstEditText(main.findViewById(R.id.search_view_container))!!
        field.setText("example.com")
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        idle()

        assertEquals("http://example.com/", page.lastLoadedUrl)
        assertSame(tab, tabs.currentTab)
        val visited = HistoryManager.getInstance().loadHistory(main, 10, null).blockingGet().map { it.url }
        assertTrue(visited.toString(), visited.contains("http://example.com/"))
    }

    @Test
    fun theAgentChosenInSettingsGoesWithTheNextPageAndTheMenuToggleRestoresTheOwn() {
        // Default agent of the WebView, kept so the later menu toggle can be checked against it.
        val own = tabs.currentTab!!.webView!!.settings.userAgentString
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        (settings.supportFragmentManager.findFragmentByTag("Settings") as PreferencesFragment).findPreference<Preference>("agent")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Choosing the list item at position 1 opens a second dialog with a text field for the
        // agent.
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        firstEditText(edit.window!!.decorView)!!.setText("Agent/1")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Settings is finished and the looper idled so that main is back in front before the next
        // load.
        settings.finish()
        idle()

        // The stored agent is expected to apply when the next page loads.
        tabs.currentTab!!.loadUrl("http://agent.test/")
        assertEquals("Agent/1", tabs.currentTab!!.webView!!.settings.userAgentString)

        click(R.id.more_button)
        (main.supportFragmentManager.findFragmentByTag("MoreOptionsDialog") as MoreOptionsDialog).requireView().findViewById<View>(R.id.proxy_button).performClick()
        // Clicking proxy_button in the MoreOptionsDialog is expected to bring back the agent
        // recorded at the start.
        idle()
        assertEquals(own, tabs.currentTab!!.webView!!.settings.userAgentString)
    }

    @Test
    fun tabsOpenSwitchAndCloseAndTheCountFollows() {
        assertEquals("1", tabCountShown())
        val first = tabs.currentTab

        // action_button in the tabs dialog adds a tab and makes it current, so the count goes from
        // 1 to 2.
        openTabsDialog().requireView().findViewById<View>(R.id.action_button).performClick()
        idle()
        assertEquals(2, tabs.tabCount)
        assertEquals("2", tabCountShown())
        assertNotSame(first, tabs.currentTab)

        // Row 0 is the first tab; clicking it switches back to that tab.
        openTabsDialog().row(0).performClick()
        idle()
        assertSame(first, tabs.currentTab)

        // Deleting the row 1 tab, which is not current, leaves the first tab current and the count
        // at 1.
        openTabsDialog().row(1).findViewById<View>(R.id.deleteButton).performClick()
        idle()
        assertEquals(1, tabs.tabCount)
        assertEquals("1", tabCountShown())
        assertSame(first, tabs.currentTab)
    }

    @Test
    fun closingTheLastTabOffersTheNoTabsDialogWhoseNewTabOpensOne() {
        // Deleting the only tab leaves a count of 0, which is expected to show the NoTabsDialog.
        openTabsDialog().row(0).findViewById<View>(R.id.deleteButton).performClick()
        idle()
        assertEquals(0, tabs.tabCount)
        val noTabs = main.supportFragmentManager.findFragmentByTag("NoTabsDialog") as NoTabsDialog

        noTabs.requireView().findViewById<View>(R.id.new_tab_button).performClick()
        idle()
        assertEquals(1, tabs.tabCount)
        assertEquals("1", tabCountShown())
        // The new-tab button is expected both to open a tab and to dismiss the dialog.
        assertNull(main.supportFragmentManager.findFragmentByTag("NoTabsDialog"))
    }

    @Test
    fun backAndForwardButtonsMoveThroughTheTabsHistory() {
        val tab = tabs.currentTab!!
        val page = shadowOf(tab.webView)
        // Two entries are pushed onto the shadow history, so the tab sits at the second; back and
        // forward then step between them.
        page.pushEntryToHistory("http://first.test/")
        page.pushEntryToHistory("http://second.test/")

        click(R.id.back_button)
        assertEquals("http://first.test/", tab.url)
        click(R.id.forward_button)
        assertEquals("http://second.test/", tab.url)
    }

    @Test
    fun findInPageSearchesAndStepsThroughMatches() {
        // Starts find in page directly with the query "word", without going through a menu.
        SearchQueryHandler(DownloadMenuAction(main)).invoke("word")
        val control = main.findViewById<View>(R.id.find_in_page_control)
        assertEquals("word", main.findViewById<TextView>(R.id.search_query).text.toString())
        // The find bar is open when its height is above 0; quitting sets it to 0.
        assertTrue(control.layoutParams.height > 0)

        click(R.id.button_next)
        click(R.id.button_back)
        click(R.id.button_quit)

        // One call per action, in order: the search, then one step each way, then clearing the
        // matches.
        assertEquals(listOf("find word", "next", "previous", "clear"), FindShadow.calls)
        assertEquals(0, control.layoutParams.height)
    }

    @Test
    fun savedTabsComeBackAtTheNextStart() {
        tabs.currentTab!!.loadUrl("http://saved.test/")
        // Pausing writes the saved-tabs file (the panic test checks this), so a new activity can
        // read the tab back at start.
        controller.pause().stop().destroy()

        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(1, next.tabsManager().tabCount)
        assertEquals("http://saved.test/", next.tabsManager().currentTab!!.url)
    }

    @Test
    fun tabsAreNotSavedWhenThePreferenceIsOff() {
        // With saveTabsOnPause off, pause must write no tabs file.
        main.userPreferences.saveTabsOnPause = false
        controller.pause()
        assertFalse(File(main.filesDir, TabsManager.FILE_NAME).exists())
    }

    @Test
    fun newIntentWithAnAddressOpensItInANewTab() {
        // An ACTION_VIEW intent with an http address opens it alongside the existing tab, so the
        // count goes from 1 to 2.
        controller.newIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://intent.test/")))
        idle()
        assertEquals(2, tabs.tabCount)
        assertEquals("http://intent.test/", tabs.currentTab!!.url)
    }

    @Test
    fun aMainScreenRestoredFromSavedStateKeepsItsOpenSheetWhole() {
        // Opens the history sheet so that its fragment is in the saved state.
        main.showHistory()
        idle()
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state)

        // As on a device, the restored screen starts, and is replaced before it would resume.
        val restored = Robolectric.buildActivity(MainActivity::class.java).create(state).start().get()
        idle()
        // single() fails if the restored screen holds no sheet or a duplicate one; the sheet must
        // also hold exactly one child fragment.
        val sheet = restored.supportFragmentManager.fragments.filterIsInstance<SheetDialogFragment<*>>().single()
        assertEquals(1, sheet.childFragmentManager.fragments.size)
    }

    /**
     * Installs a SecurityManager that allows every permission but throws on System.exit. The code
     * under test can therefore call exit without ending the test JVM. The exception is swallowed
     * and the previous manager is restored.
     */
    private fun exitRefused(block: () -> Unit) {
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            block()
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(previous)
        }
    }

    @Test
    fun panicActionDeletesTheSavedTabsAndTheHistoryBeforeTheProcessEnds() {
        // Pausing writes the tabs file, which is the precondition for checking that the panic
        // action deletes it.
        controller.pause()
        val saved = File(main.filesDir, TabsManager.FILE_NAME)
        assertTrue(saved.exists())

        // The panic trigger delivered as a new intent is expected to delete the file and close
        // every tab before it calls exit.
        exitRefused { controller.newIntent(Intent("info.guardianproject.panic.action.TRIGGER")) }
        assertFalse(saved.exists())
        assertEquals(0, tabs.tabCount)

        main.userPreferences.clearHistoryOnExit = true
        HistoryManager.getInstance().addHistoryEntry(main, "http://kept.test/", "Kept", 1L).blockingAwait()
        // The history is deleted on a thread that starts late, as a busy one does.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { task -> Thread { Thread.sleep(500); task.run() }.start() } }
        exitRefused { Robolectric.buildActivity(MainActivity::class.java, Intent("info.guardianproject.panic.action.TRIGGER")).create() }
        // The test expects the entry added above to be gone once the exit call has been refused,
        // even with the delayed IO scheduler.
        assertTrue(HistoryManager.getInstance().loadHistory(main, null, null).blockingGet().isEmpty())
    }
}

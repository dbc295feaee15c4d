/*
 * Robolectric tests that drive the main screen's bookmarks tab through real views and dialogs:
 * starring pages from the home fragment, moving a bookmark into a folder, renaming a folder,
 * deleting a row and starring a page twice. Rx io and computation work runs inline on trampoline
 * schedulers, and the main looper is idled after each action so the list is settled before titles
 * are read. Before each test every bookmark in a folder or at the top level is deleted.
 */
package app.downloads

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.download.api.BookmarkManager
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    private lateinit var activity: MainActivity
    private val bookmarks get() = BookmarkManager.getInstance()

    @Before
    fun setUp() {
        // Trampoline runs the Rx work on the calling thread, so blockingGet and list updates
        // finish with no background thread; tearDown resets these hooks.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The database is one per process, so the bookmarks of earlier tests are still there.
        val folders = bookmarks.getFolderNames().blockingGet()
        (folders.map { bookmarks.getBookmarksFromFolder(it).blockingGet() }.flatten() +
                bookmarks.getBookmarksFromFolder(null).blockingGet().filter { !it.isFolder })
            .forEach { bookmarks.deleteBookmark(it).blockingGet() }
        // Refreshing after the deletes makes the tab drop any rows it loaded before the store was
        // emptied.
        activity.refreshBookmarks()
        idle()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun list(): RecyclerView =
        activity.pagerAdapter.bookmarksFragment.view!!.findViewById(R.id.bookmark_list_view)

    /** The titles the Bookmarks tab lists. */
    private fun titles(): List<String> {
        val list = list()
        // A fixed layout of 1080 by 5000 pixels makes the RecyclerView create child views to read;
        // rows below that height would not be listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // Rows without a title view are skipped, and titles come in on-screen order.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tab_title_tv)?.text?.toString() }
    }

    private fun row(title: String): View {
        // titles() is called here only for its layout pass, so the rows exist as children.
        titles()
        val list = list()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tab_title_tv)?.text == title }
    }

    private fun star(title: String, url: String) {
        activity.pagerAdapter.homeFragment.addBookmark(title, url)
        idle()
    }

    /** Long-presses the row and picks the menu entry at [index] (the title is row 0). */
    private fun menu(title: String, index: Int) {
        row(title).performLongClick()
        // The long press opens a dialog; its list is found by searching the dialog's views, and
        // clicking an index there picks the entry.
        findList(ShadowDialog.getLatestDialog().window!!.decorView).performItemClick(null, index, 0)
        idle()
    }

    private fun findList(v: View): ListView =
        if (v is ListView) v else (0 until (v as ViewGroup).childCount).firstNotNullOf {
            runCatching { findList(v.getChildAt(it)) }.getOrNull()
        }

    private fun moveIntoFolder(title: String, folder: String) {
        // Entry 6 of the long-press menu opens the edit dialog that has the folder field.
        menu(title, 6)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<AutoCompleteTextView>(R.id.bookmark_folder)!!.setText(folder)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aBookmarkEditedIntoAFolderIsListedInIt() {
        star("Alpha", "https://a.com/")
        star("Beta", "https://b.com/")

        moveIntoFolder("Alpha", "Work")

        // The folder row is listed before the loose bookmark, and clicking it opens the folder's
        // contents.
        assertEquals(listOf("Work", "Beta"), titles())
        row("Work").performClick()
        idle()
        assertEquals(listOf("Alpha"), titles())
    }

    @Test
    fun renamingTheFolderMovesItsBookmarks() {
        star("Alpha", "https://a.com/")
        moveIntoFolder("Alpha", "Work")

        // Entry 1 on a folder row opens the rename dialog, whose single text field is found by
        // searching.
        menu("Work", 1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView).setText("Play")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(listOf("Play"), titles())
        // The store is read directly as well, so the test proves the bookmarks moved and not only
        // that the list shows them.
        assertEquals(listOf("Alpha"), bookmarks.getBookmarksFromFolder("Play").blockingGet().map { it.title })
        assertTrue(bookmarks.getBookmarksFromFolder("Work").blockingGet().isEmpty())
    }

    private fun findEdit(v: View): EditText =
        if (v is EditText) v else (0 until (v as ViewGroup).childCount).firstNotNullOf {
            runCatching { findEdit(v.getChildAt(it)) }.getOrNull()
        }

    @Test
    fun deleteRemovesTheRow() {
        star("Alpha", "https://a.com/")
        star("Beta", "https://b.com/")

        row("Beta").findViewById<View>(R.id.deleteButton).performClick()
        idle()

        assertEquals(listOf("Alpha"), titles())
    }

    @Test
    fun starringABookmarkedPageAgainAddsNoSecondRow() {
        star("Alpha", "https://a.com/")
        // Clearing toasts after the first star means any toast counted below comes from the second
        // star.
        ShadowToast.reset()

        star("Alpha", "https://a.com/")

        assertEquals(listOf("Alpha"), titles())
        assertFalse(ShadowToast.shownToastCount() > 0)
    }
}

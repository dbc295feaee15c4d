/*
 * Handles history callbacks for a sheet dialog held by the capture. Opening an item passes it to
 * the activity and then dismisses the dialog. Bookmarking and clearing go to the pager's presenter
 * and leave the dialog open.
 */
package app.activity

import app.callbacks.HistoryCallback
import app.downloads.BookmarksFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class HistoryDialogListener(private val capture: ItemDialogCapture) : HistoryCallback {
    override fun openHistoryItem(item: HistoryItem, i: Int) {
        capture.activity.onItemClicked(item, i)
        capture.dialog.dismiss()
    }

    override fun addBookmark(item: HistoryItem) {
        capture.activity.pagerAdapter.presenter.addBookmark(item)
    }

    override fun clearHistory() {
        capture.activity.pagerAdapter.presenter.clearHistory()
    }

    /**
     * Reloads the sheet's own list as well as the Bookmarks tab.
     */
    override fun onHistoryChanged() {
        // Refreshes the activity's bookmarks first; the next step requires the dialog's fragment
        // to be a BookmarksFragment, or the cast throws.
        capture.activity.refreshBookmarks()
        (capture.dialog.fragment as BookmarksFragment).apply { setBookmarksShown(uiModel.currentFolder) }
    }
}

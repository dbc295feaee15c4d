/*
 * Handles history callbacks for the main activity when no dialog is involved. Opening an item goes
 * to the activity, bookmarking and clearing go to the pager's presenter, and any history change
 * refreshes the activity's bookmarks.
 */
package app.activity

import app.callbacks.HistoryCallback
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class HistoryListener(private val activity: MainActivity) : HistoryCallback {

    override fun openHistoryItem(item: HistoryItem, i: Int) {
        activity.onItemClicked(item, i)
    }

    override fun addBookmark(item: HistoryItem) {
        activity.pagerAdapter.presenter.addBookmark(item)
    }

    override fun clearHistory() {
        activity.pagerAdapter.presenter.clearHistory()
    }

    override fun onHistoryChanged() {
        activity.refreshBookmarks()
    }
}

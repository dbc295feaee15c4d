package app.activity

import app.callbacks.HistoryCallback
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * Forwards history actions to the activity; unlike the dialog variant, nothing is dismissed.
 */
class HistoryListener(private val activity: MainActivity) : HistoryCallback {

    override fun openHistoryItem(item: HistoryItem, i: Int) {
        activity.onItemClicked.openHistoryItem(item, i)
    }

    override fun addBookmark(item: HistoryItem) {
        getPagerAdapter(activity).presenter.addBookmark(item)
    }

    override fun clearHistory() {
        getPagerAdapter(activity).presenter.clearHistory()
    }
}

package app.activity

import app.callbacks.HistoryCallback
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * Like the plain listener, but opening an item also dismisses the captured dialog.
 */
class HistoryDialogListener(private val capture: DialogCapture) : HistoryCallback {
    override fun openHistoryItem(item: HistoryItem, i: Int) {
        capture.activity.onItemClicked.openHistoryItem(item, i)
        capture.dialog.dismiss()
    }

    override fun addBookmark(item: HistoryItem) {
        getPagerAdapter(capture.activity).presenter.addBookmark(item)
    }

    override fun clearHistory() {
        getPagerAdapter(capture.activity).presenter.clearHistory()
    }
}

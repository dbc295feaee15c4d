package app.callbacks

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * What the history and bookmark lists ask of their host.
 */
interface HistoryCallback {
    fun openHistoryItem(item: HistoryItem, i: Int)

    fun addBookmark(item: HistoryItem)

    fun clearHistory()

    /**
     * The bookmarks were edited; the lists showing them reload.
     */
    fun onHistoryChanged()
}

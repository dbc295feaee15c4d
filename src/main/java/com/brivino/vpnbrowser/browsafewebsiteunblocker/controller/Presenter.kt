package com.brivino.vpnbrowser.browsafewebsiteunblocker.controller

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * Told when a bottom sheet shows or goes, and asked to act on history and bookmarks.
 */
interface Presenter {
    fun onShow()
    fun onDismiss()
    fun addBookmark(item: HistoryItem)
    fun clearHistory()
    fun refreshHistory()
}

/*
 * Declares the calls the home page makes on the main activity: search layout and toolbar changes,
 * home visibility, load start, bookmark and history changes, new tabs, finished downloads and the
 * location picker. It also gives access to the shared TabsManager.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.controller

import app.download.store.DownloadItem
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * What the home page asks of the main activity.
 */
interface MainActivityListener {
    fun tabsManager(): TabsManager
    fun onSearchCompact()
    fun onSearchFullscreen()
    fun toggleToolbar(searchMode: Boolean)
    fun onSearchEntered()
    fun showSearchMode()
    fun onHomeResumed()
    fun onHomeShown()
    fun onLoadStarted()
    fun onBookmarkAdded(item: HistoryItem)
    fun onBookmarkDeleted(item: HistoryItem)
    fun onNewTabOpened()
    fun onHistoryChanged()
    fun onHistoryShown()
    fun onDownloadCompleted(download: DownloadItem)
    fun showLocationPicker()
}

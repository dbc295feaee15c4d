/*
 * Declares what a tab and the tab manager may ask of the activity that hosts them: showing and
 * removing the tab's view, the tab count, the navigation buttons, the bars, locking tab switching
 * and the local-file prompt. BrowserTab calls the back and forward setters after each page
 * finishes, and calls addRecentlyVisited for every page that is not blank.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.browser

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * The activity the tabs are shown in.
 */
interface BrowserHost {
    fun tabsManager(): TabsManager
    fun setTabView(view: View)
    fun removeTabView()
    fun updateTabNumber(number: Int)
    fun setBackButtonEnabled(enabled: Boolean)
    fun setForwardButtonEnabled(enabled: Boolean)
    fun setHomeButtonEnabled(enabled: Boolean)
    fun showBlockedLocalDialog(onPositiveClick: () -> Unit)
    fun updateNetworkState(isAvailable: Boolean)
    fun addRecentlyVisited(item: HistoryItem)
    fun pauseCurrentTab()
    fun goToHomeTab()
    fun hideTabBar()
    fun hideTabBarOnPause()
    fun showTabBar()
    fun hideBottomBar()
    fun showBottomBar()
    fun lockTabSwitching()
    fun unlockTabSwitching()
    fun refreshTabSelection()
    fun updatePagerTheme()
    fun refreshBookmarks()
}

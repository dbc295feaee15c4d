package app.browser

import android.app.Activity
import android.content.Intent
import app.home.HomeEventListener
import app.ui.tabs.icon.BrowserTab
import app.util.UrlHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.BrowserHost
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager

/**
 * Opens, selects and closes the tabs of [host], reporting to [listener].
 */
class BrowserController(private val host: BrowserHost, private val listener: HomeEventListener) {

    val tabManager: TabsManager = host.tabsManager()

    /**
     * Restores the saved tabs, opens the address the intent carries, and opens a blank tab when
     * there is none; then the tabs are ready.
     */
    fun onMainActivityCreate(intent: Intent?) {
        val (urls, current) = tabManager.restoreState()
        urls.forEach { tabManager.tabs.add(BrowserTab(host as Activity, listener, host, it, true)) }
        val url = intent?.dataString
        when {
            url != null -> newTab(url)
            tabManager.tabCount == 0 -> newTab(null)
            else -> selectTab(current.coerceIn(0, tabManager.tabCount - 1))
        }
        tabManager.finishInitialization()
    }

    /**
     * Loads [url] in a new tab when [newTab] is set or no tab is current, else in the current tab.
     * A null address opens a blank tab.
     */
    fun loadUrl(url: String?, newTab: Boolean) {
        val current = tabManager.currentTab
        if (newTab || current == null) {
            newTab(url)
        } else if (url != null) {
            current.loadUrl(url)
        }
    }

    private fun newTab(url: String?) {
        tabManager.tabs.add(BrowserTab(host as Activity, listener, host, url))
        selectTab(tabManager.tabCount - 1)
    }

    fun selectTab(position: Int) {
        val tab = tabManager.getTab(position) ?: return
        val previous = tabManager.currentTab
        if (previous !== tab) previous?.onPause()
        tabManager.currentTab = tab
        tab.webView?.let(host::setTabView)
        tab.onResume()
        host.updateTabNumber(tabManager.tabCount)
        host.setBackButtonEnabled(tab.canGoBack())
        host.setForwardButtonEnabled(tab.webView?.canGoForward() ?: false)
        if (!UrlHelper.isBlankUrl(tab.url)) {
            listener.updateUrl(tab.url, tab.title, tab.progress < 100)
        }
        listener.onCurrentTabUpdated()
    }

    /**
     * Closing the current tab selects the one now at its place, or the last one.
     */
    fun closeTab(position: Int) {
        val tab = tabManager.getTab(position) ?: return
        tabManager.tabs.removeAt(position)
        if (tab === tabManager.currentTab) {
            tabManager.currentTab = null
            host.removeTabView()
            if (tabManager.tabCount > 0) {
                selectTab(position.coerceAtMost(tabManager.tabCount - 1))
            }
        }
        tab.destroy()
        host.updateTabNumber(tabManager.tabCount)
    }
}

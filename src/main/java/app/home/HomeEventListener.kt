/*
 * Declares the callbacks through which tabs and their WebViews reach the home page. They cover tab
 * access and closing, url, progress and SSL updates, custom full-screen views, file choosers,
 * search-bar changes and bookmark state. Every member is abstract, so each implementation must
 * supply all of them.
 */
package app.home

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.security.SslState
import app.ui.tabs.icon.BrowserTab
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * What the tabs and their WebViews report to the home page.
 */
interface HomeEventListener {
    fun tabsManager(): TabsManager
    fun refreshBookmarkState(item: HistoryItem)
    fun compactSearchBar()
    fun showInterstitialAd()
    fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback)
    fun hideCustomView()
    fun showFullSearch()
    fun isDarkThemeEnabled(): Boolean
    fun onCurrentTabUpdated()
    fun onTabClosed(position: Int)
    fun onSuggestionSelected(action: Int, url: String)
    fun updateUrl(url: String?, title: String?, isLoading: Boolean)
    fun openFileChooser(uploadMsg: ValueCallback<Uri>)
    fun openUploadChooser(callback: ValueCallback<Array<Uri>>)
    fun onTabUrlChanged(tab: BrowserTab, url: String?)
    fun onProgressChanged(url: String?, progress: Int)
    fun onSslStateChanged(sslState: SslState)
}

/*
 * Wraps one LightningWebView with its settings, clients and lifecycle, and forwards page events to
 * the HomeEventListener and the BrowserHost. The two inner clients report page start and finish,
 * SSL state, progress, titles, icons, file choosers and full-screen views. The title and favicon
 * fall back to TabIconHolder when the WebView has none. After destroy, webView is null and every
 * accessor falls back to pending or default values. loadUrl and reload reapply the user-agent
 * setting each time, so a changed setting takes effect on the next load.
 */
package app.ui.tabs.icon

import android.app.Activity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.browser.state.TabState
import app.home.HomeEventListener
import app.security.SslState
import app.util.FaviconFetcher
import app.util.UrlHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.BrowserHost
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.webview.LightningWebView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * One tab: its WebView and what the bar shows of it. A tab made with [deferred] keeps its address
 * in tabStateHolder.pendingUrl and loads it when it is first resumed.
 */
class BrowserTab(
    activity: Activity,
    private val listener: HomeEventListener,
    private val host: BrowserHost,
    url: String?,
    deferred: Boolean = false
) {
    /**
     * Used for storing and looking up icons. Because it is the application context, it outlives
     * the activity passed in.
     */
    val appContext: Context = activity.applicationContext
    val tabStateHolder = TabState()
    private val iconHolder = TabIconHolder(activity)
    @JvmField
    var webView: LightningWebView? = LightningWebView(activity, null)
    var sslState: SslState = SslState.None
        private set

    /**
     * Falls back in order: the WebView's current address, then a deferred address not yet loaded,
     * then the empty string (for example, after destroy).
     */
    val url: String get() = webView?.url ?: tabStateHolder.pendingUrl ?: ""
    val title: String get() = webView?.title?.takeIf { it.isNotEmpty() } ?: iconHolder.title
    /**
     * With no WebView, the tab reports 100, meaning complete.
     */
    val progress: Int get() = webView?.progress ?: 100
    val favicon: Bitmap? get() = webView?.favicon ?: TabIconHolder.getIcon(appContext, listener.isDarkThemeEnabled())

    init {
        webView?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            webViewClient = TabWebViewClient()
            webChromeClient = TabChromeClient()
            setDownloadListener(app.util.DownloadUtils.downloadListener(activity))
        }
        applyUserAgent()
        // CacheDirCallable's file is turned into its path on an io thread, then set as the
        // geolocation database path on the main thread. The WebView may already be destroyed by
        // then, so the call is null-safe.
        Single.fromCallable(CacheDirCallable(this, "geolocation"))
            .map(File::getPath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { webView?.settings?.setGeolocationDatabasePath(it) }
            .subscribe(StringConsumer)
        // A null url leaves the tab blank. A deferred url is only recorded, so no load starts
        // until onResume.
        if (url != null) {
            if (deferred) tabStateHolder.pendingUrl = url else loadUrl(url)
        }
    }

    fun loadUrl(url: String) {
        // Clearing pendingUrl first means a later onResume will not load the same address again.
        tabStateHolder.pendingUrl = null
        applyUserAgent()
        webView?.loadUrl(url)
    }

    fun reload() {
        applyUserAgent()
        webView?.reload()
    }

    /** User-agent choice 0 is the WebView's own agent; any other takes the custom one from the settings. */
    private fun applyUserAgent() {
        val preferences = BrowserApp.appComponent.userPreferencesProvider.get()
        // A null user agent string makes the WebView use its default agent.
        webView?.settings?.userAgentString = if (preferences.userAgentChoice == 0) null else preferences.customUserAgent
    }

    fun stopLoading() {
        webView?.stopLoading()
    }

    fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    fun goBack() {
        webView?.goBack()
    }

    fun goForward() {
        webView?.goForward()
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onResume() {
        webView?.onResume()
        // Loads a deferred address on the first resume. Since loadUrl clears pendingUrl, later
        // resumes only resume the WebView.
        tabStateHolder.pendingUrl?.let(::loadUrl)
    }

    /**
     * Starts a find-in-page search for [text]; findNext and findPrevious step through its matches.
     */
    fun findAll(text: String) {
        webView?.findAllAsync(text)
    }

    fun findNext() {
        webView?.findNext(true)
    }

    fun findPrevious() {
        webView?.findNext(false)
    }

    fun clearFindMatches() {
        webView?.clearMatches()
    }

    fun destroy() {
        // Stops loading before destroying. Once the field is null, every tab method does nothing
        // and the getters return their fallbacks.
        webView?.let {
            it.stopLoading()
            it.destroy()
        }
        webView = null
    }

    private fun updateNavigation(view: WebView) {
        host.setBackButtonEnabled(view.canGoBack())
        host.setForwardButtonEnabled(view.canGoForward())
    }

    private inner class TabWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // The state is decided from the scheme alone: an https address starts as SslValid and
            // anything else as None. onReceivedSslError may later set it to SslInvalid.
            sslState = if (url?.startsWith("https://") == true) SslState.SslValid else SslState.None
            listener.onSslStateChanged(sslState)
            listener.onTabUrlChanged(this@BrowserTab, url)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            updateNavigation(view)
            listener.onTabUrlChanged(this@BrowserTab, url)
            // Blank pages are left out of the recently visited list. The stored title is the tab's
            // title, which may be the icon holder's fallback.
            if (url != null && !UrlHelper.isBlankUrl(url)) {
                host.addRecentlyVisited(HistoryItem(url, title))
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            sslState = SslState.SslInvalid
            listener.onSslStateChanged(sslState)
            // Cancelling the handler stops the page from loading over the connection whose
            // certificate failed.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // A page may not open local files unless the user agrees.
            if (url.startsWith("file://")) {
                // Returning true stops the WebView's own navigation. The address loads only
                // through the dialog's positive callback, which goes through loadUrl and so also
                // reapplies the user agent.
                host.showBlockedLocalDialog { loadUrl(url) }
                return true
            }
            // Any other address is left for the WebView to load itself.
            return false
        }
    }

    private inner class TabChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            listener.onProgressChanged(view.url, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            iconHolder.setTitle(title)
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            // Icons are skipped when the page has no address, since the store keys each icon file
            // by the page's host.
            view.url?.let { FaviconFetcher.getInstance().saveFavicon(appContext, it, icon) }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            listener.openUploadChooser(filePathCallback)
            // Returning true tells the WebView that the chooser is handled and that
            // filePathCallback will be answered through the listener.
            return true
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            listener.openFileChooser(uploadMsg)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            listener.showCustomView(view, callback)
        }

        override fun onHideCustomView() {
            listener.hideCustomView()
        }
    }
}

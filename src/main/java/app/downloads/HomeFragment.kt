/*
 * Runs the browser's home screen: it ties a ScrollableSearchView, an embedded history list, a
 * child BrowserFragment and a BrowserController to listeners that the hosting activity provides.
 * onAttach picks up the activity's listener roles, onCreateView pulls preferences and proxy
 * helpers from the app component, and onViewCreated registers receivers, may prompt for a proxy,
 * and on a first creation wires every search-bar and history callback. Tab events then flow
 * through onTabUrlChanged, onProgressChanged and onSslStateChanged, which update the bar and
 * switch currentMode between home and search. Bookmark, history and download work runs as RxJava
 * subscriptions held in fields and disposed in onDestroyView.
 */
package app.downloads

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.brivino.consentagreementlibrary.AgreementChecker
import com.brivino.consentagreementlibrary.ConsentChecker
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment.BrowserFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment.history.EmbeddedHistoryFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.SuggestionResultsList
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.searchbar.ScrollableSearchView
import app.ads.AdRequestFactory
import app.browser.BrowserController
import app.download.api.BookmarkManager
import app.download.store.DownloadManager
import app.history.store.HistoryManager
import app.home.HomeEventListener
import app.search.SearchEngineProvider
import app.security.SslState
import app.preference.UserPreferences
import app.ui.dialog.DialogUtils
import app.ui.tabs.icon.BrowserTab
import app.util.ProxyUtils
import app.util.UrlHelper
import androidx.appcompat.app.AlertDialog
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.BrowserHost
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.MainActivityListener
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.SearchExpandListener
import androidx.core.net.toUri
import info.guardianproject.netcipher.proxy.OrbotHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.SearchBarToggleCallback
import unnamed.SearchStatePredicate
import unnamed.SearchViewAction
import unnamed.UrlSupplier
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragment : Fragment(), HomeEventListener {

    /**
     * The io scheduler runs bookmark adds and removes and download queries; the computation
     * scheduler runs bookmark lookups and history writes.
     */
    private val ioScheduler = Schedulers.io()
    private val computationScheduler = Schedulers.computation()

    /**
     * Registered with HistoryManager's listeners in onViewCreated and removed in onDestroyView.
     * runOnUiThread puts onProxyUpdated on the main thread whichever thread invokes it, and with
     * no attached activity the call does nothing.
     */
    private val proxyUpdateAction: () -> Unit = { activity?.runOnUiThread { onProxyUpdated() } }

    /**
     * Listens for the "OnProxyUpdated" broadcast registered in onViewCreated; a receiver
     * registered without a handler runs on the main thread.
     */
    private val proxyUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onProxyUpdated()
        }
    }

    /**
     * Reacts to the system download-complete broadcast: a null intent returns at once, and a
     * missing id yields -1. There is no observeOn, so onDownloadCompleted is called on an io
     * scheduler thread.
     */
    private val downloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val downloadId = intent?.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: return
            context?.let {
                // Disposing the earlier query means that only the latest completed download
                // reaches the listener.
                downloadSubscription?.dispose()
                downloadSubscription = DownloadManager.getInstance()
                    .queryDownload(it, downloadId)
                    .subscribeOn(ioScheduler)
                    .subscribe { download -> mainActivityListener.onDownloadCompleted(download!!) }
            }
        }
    }

    var historyFragment: EmbeddedHistoryFragment? = null
    /**
     * Set only in onAttach, and only when the activity implements SearchExpandListener; otherwise
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var onSearchExpandListener: SearchExpandListener
    var browserController: BrowserController? = null
    /**
     * Set in onAttach; onViewCreated dereferences it with !! to build the BrowserController.
     */
    private var browserHost: BrowserHost? = null
    /**
     * 1 is home mode and 2 is search mode; 0 is neither: before either is entered, or once no tab
     * is left.
     */
    var currentMode: Int = 0
    lateinit var mainActivityListener: MainActivityListener
    /**
     * Assigned in onCreateView, so it is usable only from onCreateView onward.
     */
    lateinit var userPreferences: UserPreferences
    private lateinit var proxyUtils: ProxyUtils
    /**
     * Held only while a WebChromeClient custom view is on screen, and cleared by hideCustomView
     * once it has been notified.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Single-file upload callback answered in onActivityResult for request code 1 on devices below
     * Lollipop.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Multi-file upload callback answered in onActivityResult for request code 1111.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Orientation captured by showCustomView and restored by hideCustomView.
     */
    private var originalOrientation: Int = 0
    /**
     * "file:"-prefixed path of the temp image handed to the camera; it is returned when the
     * chooser result carries no intent.
     */
    private var cameraPhotoPath: String? = null
    /**
     * Black full-screen wrapper added to the window's decor view around the custom view.
     */
    private var customViewContainer: FrameLayout? = null
    /**
     * Set only when the custom view's focused child is a VideoView, so that playback can be
     * stopped on hide.
     */
    private var videoView: VideoView? = null
    private var customView: View? = null
    /**
     * While true, showInterstitialAd does not display a loaded ad.
     */
    var paused: Boolean = false
    /**
     * These two fields record the arguments of the latest setFullscreen call.
     */
    var isFullscreenEnabled: Boolean = false
    var isImmersiveModeEnabled: Boolean = false
    private var homeView: View? = null
    /**
     * Assigned only on a first creation (null savedInstanceState); several methods check
     * isInitialized before using it.
     */
    lateinit var scrollableSearchView: ScrollableSearchView
    var contentFrame: FrameLayout? = null
    // The search bar, hidden with contentFrame while no tab is left.
    var toolbarLayout: View? = null
    lateinit var suggestionResultsList: SuggestionResultsList
    /**
     * The content frame of the child BrowserFragment, taken in onViewCreated.
     */
    var fragmentContainer: FrameLayout? = null

    // The assigned callback is never invoked.
    var homeCallback: () -> Unit = {}

    /**
     * Each subscription is disposed before it is replaced, so at most one request of each kind is
     * live, and all are disposed in onDestroyView.
     */
    private var bookmarkCheckSubscription: Disposable? = null
    private var historySubscription: Disposable? = null
    private var bookmarkAddSubscription: Disposable? = null
    private var bookmarkRemoveSubscription: Disposable? = null
    private var historyChangeSubscription: Disposable? = null
    private var downloadSubscription: Disposable? = null

    /**
     * Every tab lookup in this class goes through here, so mainActivityListener must already be
     * set.
     */
    override fun tabsManager(): TabsManager {
        return mainActivityListener.tabsManager()
    }

    /**
     * Re-checks the bookmark toggle only when the changed item's url equals the current tab's url;
     * changes for other pages are ignored.
     */
    override fun refreshBookmarkState(item: HistoryItem) {
        val currentTab = tabsManager().currentTab
        if (currentTab != null && item.url == currentTab.url) {
            checkBookmark(currentTab.url)
        }
    }

    /**
     * Does nothing unless the compactMode preference is on; the history list's scroll listener
     * calls it.
     */
    override fun compactSearchBar() {
        if (userPreferences.compactMode) {
            scrollableSearchView.beCompact()
            onSearchExpandListener.onSearchCollapsed()
            mainActivityListener.onSearchCompact()
        }
    }

    /**
     * A cached ad is shown only when loaded and not paused, and a cached but unloaded ad is left
     * alone. With no cached ad, a load starts so that a later call can show one. In all cases the
     * controller's loadUrl is then called with a null url.
     */
    override fun showInterstitialAd() {
        val appContext = context?.applicationContext
        if (appContext != null) {
            val interstitial: InterstitialAd? = AdRequestFactory.getInterstitialAd()
            if (interstitial != null) {
                if (interstitial.isLoaded && !paused) {
                    interstitial.show()
                }
            } else {
                AdRequestFactory.loadInterstitialAd(appContext)
            }
        }
        browserController?.loadUrl(null, true)
    }

    /**
     * Full teardown needs a custom view, its callback and a current tab. Otherwise only a pending
     * callback is notified and cleared, so the WebView still learns that the view is gone.
     */
    override fun hideCustomView() {
        val tab = tabsManager().currentTab
        if (customView != null && customViewCallback != null && tab != null) {
            tab.webView?.visibility = View.VISIBLE
            try {
                customView?.keepScreenOn = false
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
            // Returns to the user's own fullscreen preference, without immersive mode.
            setFullscreen(userPreferences.fullScreen, false)
            if (customViewContainer != null) {
                // The parent is the decor view that showCustomView added the container to; the
                // cast fails if the container was already detached.
                val parent = customViewContainer?.parent as ViewGroup
                parent.removeView(customViewContainer)
                customViewContainer?.removeAllViews()
            }
            customViewContainer = null
            customView = null
            videoView?.stopPlayback()
            videoView?.setOnErrorListener(null)
            videoView?.setOnCompletionListener(null)
            videoView = null
            // The callback belongs to the WebView, so exceptions from it are printed and teardown
            // still completes.
            try {
                customViewCallback?.onCustomViewHidden()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            customViewCallback = null
            activity?.requestedOrientation = originalOrientation
            return
        }
        val callback = customViewCallback
        if (callback != null) {
            try {
                callback.onCustomViewHidden()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            customViewCallback = null
        }
    }

    /**
     * Refuses a second view, then saves the orientation, wraps the view in a black container on
     * the decor view, and switches to immersive fullscreen.
     */
    override fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        val activity = activity ?: return
        // A second custom view is refused through its own callback while one is shown.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // Saved before any change so that hideCustomView can put it back.
        originalOrientation = activity.requestedOrientation
        customViewCallback = callback
        customView = view
        view.keepScreenOn = true
        customViewContainer = FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
            addView(view, fullScreenParams)
        }
        // A VideoView is looked for only as the focused child of a FrameLayout custom view; its
        // completion, and its errors through MediaPlaybackCallbacks, then hide the custom view.
        val child = (view as? FrameLayout)?.focusedChild
        if (child is VideoView) {
            videoView = child
            child.setOnErrorListener(MediaPlaybackCallbacks())
            child.setOnCompletionListener(MediaPlaybackCallbacks())
        }
        (activity.window.decorView as FrameLayout).addView(customViewContainer, fullScreenParams)
        // Immersive fullscreen hides the status and navigation bars while the custom view is
        // shown.
        setFullscreen(true, true)
        // INVISIBLE rather than GONE keeps the WebView's layout size while it is covered.
        tabsManager().currentTab?.webView?.visibility = View.INVISIBLE
    }

    fun refreshHistory() {
        // Reloads the embedded history list in the current theme with a no-op completion.
        historyFragment?.reloadHistory(isDarkThemeEnabled()) { }
    }

    // Reloads the current page, so a changed setting (the user agent) takes effect.
    fun refresh() {
        tabsManager().currentTab?.reload()
    }

    fun onConnectClicked() {
        // Starts a proxy connection with a no-op completion; nothing happens when the fragment has
        // no activity.
        activity?.let { proxyUtils.connect(it) {} }
    }

    fun onDisconnectClicked() {
        activity?.let { proxyUtils.resetProxy(it) }
    }

    /**
     * Reapplies the proxy to the activity and reloads the current tab so the page loads through
     * the new setting.
     */
    fun onProxyUpdated() {
        val activity = activity ?: return
        proxyUtils.applyProxy(activity)
        // This can run before onViewCreated has assigned the search view, or after a restored
        // creation that skipped it, hence the check.
        if (::scrollableSearchView.isInitialized) {
            scrollableSearchView.updateCountryFlag()
        }
        tabsManager().currentTab?.reload()
    }

    override fun showFullSearch() {
        scrollableSearchView.beFull()
        mainActivityListener.onSearchFullscreen()
    }

    /**
     * Idempotent: a second call while currentMode is already 2 does nothing. Otherwise it hides
     * the home content and suggestions, expands the bar and tells the activity to show search
     * mode.
     */
    fun enterSearchMode() {
        if (currentMode == 2) return
        currentMode = 2
        scrollableSearchView.beFull()
        scrollableSearchView.expandInnerSearchView()
        contentFrame?.visibility = View.INVISIBLE
        if (::suggestionResultsList.isInitialized) {
            suggestionResultsList.visibility = View.INVISIBLE
        }
        mainActivityListener.toggleToolbar(true)
        mainActivityListener.onSearchEntered()
        mainActivityListener.showSearchMode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Request code 1 comes from openFileChooser. The result is the picked uri, or null when
        // the user cancels or no intent comes back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && requestCode == 1) {
            val result =
                if (intent != null && resultCode == Activity.RESULT_OK) intent.data else null
            uploadMessage?.onReceiveValue(result)
            uploadMessage = null
        }
        when (requestCode) {
            // Code 1111 comes from openUploadChooser. A null intent on RESULT_OK is taken as a
            // camera capture and yields cameraPhotoPath; otherwise dataString gives a one-element
            // array. A cancel passes null, which tells the WebView that no file was chosen.
            1111 -> {
                val results: Array<Uri>? = if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        cameraPhotoPath?.let { arrayOf(it.toUri()) }
                    } else {
                        intent.dataString?.let { arrayOf(it.toUri()) }
                    }
                } else null
                filePathCallback?.onReceiveValue(results)
                filePathCallback = null
            }
            // After consent is withdrawn successfully, the agreement screen is opened again.
            ConsentChecker.INSTANCE.withdrawalResultCode -> {
                if (resultCode == Activity.RESULT_OK && activity != null) {
                    AgreementChecker.INSTANCE.openAgreement(activity!!)
                }
            }
            // Cancelling the agreement screen closes the activity.
            ConsentChecker.INSTANCE.agreementResultCode -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    activity?.finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Each role is captured only if the activity implements it; for a role the activity lacks, its
     * lateinit stays unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchExpandListener) {
            onSearchExpandListener = context
        }
        if (context is BrowserHost) {
            browserHost = context
        }
        if (context is MainActivityListener) {
            mainActivityListener = context
        }
    }

    /**
     * The dependencies are pulled here because onViewCreated uses proxyUtils and userPreferences
     * right after inflation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val appComponent = BrowserApp.appComponent
        userPreferences = appComponent.userPreferencesProvider.get()
        proxyUtils = appComponent.proxyUtilsProvider.get()
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Undoes the registrations made in onViewCreated. unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered, so these calls rely on
     * onViewCreated having run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        HistoryManager.getInstance().listeners.remove(proxyUpdateAction)
        proxyUtils.close()
        context?.unregisterReceiver(proxyUpdateReceiver)
        context?.unregisterReceiver(downloadCompleteReceiver)
        bookmarkCheckSubscription?.dispose()
        historySubscription?.dispose()
        bookmarkAddSubscription?.dispose()
        bookmarkRemoveSubscription?.dispose()
        historyChangeSubscription?.dispose()
        downloadSubscription?.dispose()
        if (::suggestionResultsList.isInitialized) {
            suggestionResultsList.detachListener()
            suggestionResultsList.clear()
        }
    }

    /**
     * The paused flag gates interstitial display.
     */
    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // Reapplies the fullscreen preference, since a custom view or another screen may have
        // changed the window flags.
        setFullscreen(userPreferences.fullScreen, false)
        val currentTab = tabsManager().currentTab
        if (currentTab != null) {
            // Resyncs the bar with the current tab; a progress below 100 means the tab is still
            // loading.
            updateUrl(currentTab.url, currentTab.title, currentTab.progress < 100)
            // A blank current tab means the home page is shown, so history is reloaded and the bar
            // is widened.
            if (UrlHelper.isBlankUrl(currentTab.url)) {
                historyFragment?.reloadHistory(isDarkThemeEnabled(), SearchBarToggleCallback(0, this))
                scrollableSearchView.beFull()
                mainActivityListener.onHomeResumed()
            }
        }
        context?.let {
            FirebaseAnalytics.getInstance(it).logEvent("browser_homepage", null)
        }
        // The flag is refreshed only while the bar is expanded.
        if (scrollableSearchView.isExpanded) {
            scrollableSearchView.updateCountryFlag()
        }
    }

    /**
     * Registers both receivers and the history listener, offers a Tor or I2P proxy when one is
     * installed, and on a first creation wires the search bar, child fragments and
     * BrowserController.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.registerReceiver(proxyUpdateReceiver, IntentFilter("OnProxyUpdated"))
        context?.registerReceiver(
            downloadCompleteReceiver,
            IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        homeView = view
        HistoryManager.getInstance().listeners.add(proxyUpdateAction)
        val activity = activity!!
        val proxyChoice = proxyUtils.userPreferences.proxyChoice
        val torInstalled = OrbotHelper.isOrbotInstalled(activity)
        val i2pInstalled = proxyUtils.routerConnection.isInstalled()
        // The prompt appears only when proxyChoice is non-zero and at least one of the two is
        // installed. With both, a single-choice list opens at the current choice. With only Orbot,
        // the yes/no prompt uses use_tor_prompt, and the answer goes to onProxyPromptAnswered with
        // torInstalled true.
        if (proxyChoice != 0 && (torInstalled || i2pInstalled)) {
            val builder = AlertDialog.Builder(activity)
            if (torInstalled && i2pInstalled) {
                val items = activity.resources.getStringArray(R.array.proxy_choices_array)
                builder.setTitle(activity.resources.getString(R.string.http_proxy))
                builder.setSingleChoiceItems(items, proxyUtils.userPreferences.proxyChoice) { dialog, which ->
                    proxyUtils.selectProxy(dialog, which)
                }
                builder.setPositiveButton(activity.resources.getString(R.string.action_ok)) { dialog, which ->
                    proxyUtils.confirmProxy(activity, dialog, which)
                }
            } else {
                val clickListener = DialogInterface.OnClickListener { dialog, which ->
                    proxyUtils.onProxyPromptAnswered(torInstalled, activity, dialog, which)
                }
                builder.setMessage(if (torInstalled) R.string.use_tor_prompt else R.string.use_i2p_prompt)
                builder.setPositiveButton(R.string.yes, clickListener)
                builder.setNegativeButton(R.string.no, clickListener)
            }
            DialogUtils.setupDialog(activity, builder.create())
        }
        // A restored instance skips all of this wiring, leaving the lateinit views and
        // browserController unset.
        if (savedInstanceState == null) {
            scrollableSearchView = requireView().findViewById(R.id.search_view_container)
            contentFrame = requireView().findViewById(R.id.home_container)
            // The search view also serves as the toolbar that showHome makes visible.
            toolbarLayout = scrollableSearchView
            suggestionResultsList = requireView().findViewById(R.id.suggestion_result_list)
            if (::suggestionResultsList.isInitialized) {
                suggestionResultsList.attachListener()
                suggestionResultsList.onSuggestionClicked = OpenHistoryUrlFunction(this)
            }
            scrollableSearchView.setSearchExpandListener(onSearchExpandListener)
            scrollableSearchView.setCountryImageProvider { proxyUtils.countryFlag() }
            scrollableSearchView.beFull()
            scrollableSearchView.setHomePageChecker(SearchStatePredicate(1, this))
            scrollableSearchView.setCloseableEditListener(HomeSearchFieldListener(this))
            scrollableSearchView.setBookmarkListener { _, checked ->
                val tab = tabsManager().currentTab
                if (tab != null) {
                    if (checked) {
                        addBookmark(tab.title, tab.url)
                    } else {
                        removeBookmark(tab.title, tab.url)
                    }
                }
            }
            scrollableSearchView.setReloadClickListener { stopOrReloadPage() }
            scrollableSearchView.setOnCountryButtonClicked { mainActivityListener.showLocationPicker() }
            scrollableSearchView.setCancelClickListener { stopCurrentPage() }
            scrollableSearchView.setLoadingStateProvider(SearchStatePredicate(2, this))
            scrollableSearchView.setOnCloseSearch(UrlSupplier(1, this))
            scrollableSearchView.setCurrentUrlProvider(UrlSupplier(0, this))
            scrollableSearchView.initSearchBoxModel(userPreferences)
            scrollableSearchView.screenHeightProvider = { resources.displayMetrics.heightPixels }
            scrollableSearchView.setHistoryProvider(SearchStatePredicate(0, this))
            // Both child fragments come from the layout; the hard casts fail if either id is
            // missing.
            val browserFragment =
                childFragmentManager.findFragmentById(R.id.browser_fragment) as BrowserFragment
            // The browser fragment shares the tabs manager owned by the activity.
            browserFragment.tabsManager = tabsManager()
            fragmentContainer = browserFragment.contentFrame
            val historyFragmentRef =
                childFragmentManager.findFragmentById(R.id.recently_visited_fragment) as EmbeddedHistoryFragment
            historyFragmentRef.onPrevPage = { showFullSearch() }
            historyFragmentRef.scrollListener = { compactSearchBar() }
            historyFragmentRef.onHistoryChange = SearchBarToggleCallback(0, this)
            historyFragmentRef.onItemClicked = OpenHistoryUrlAtFunction(this)
            historyFragmentRef.onNextPage = SearchViewAction(1, this)
            historyFragment = historyFragmentRef
            if (isDarkThemeEnabled()) {
                scrollableSearchView.setAsDark()
            }
            // The controller requires the activity to be a BrowserHost; it then processes the
            // launch intent.
            val host = browserHost!!
            browserController = BrowserController(host, this)
            browserController?.onMainActivityCreate(this.activity?.intent)
        }
    }

    /**
     * With showHistory false, search mode is kept only if some tab holds a non-blank url. For
     * example, two tabs both on about:blank make it call showHome with force, reset the mode to
     * home and notify the activity.
     */
    fun historyLoaded(showHistory: Boolean) {
        val hasTab = if (!showHistory) {
            tabsManager().tabs.any { !UrlHelper.isBlankUrl(it.url) }
        } else {
            true
        }
        if (hasTab) {
            mainActivityListener.showSearchMode()
        } else {
            showHome(true, true, false, true)
            mainActivityListener.onHomeShown()
        }
        scrollableSearchView.collapseInnerSearchView(hasTab)
    }

    override fun isDarkThemeEnabled(): Boolean {
        // Theme mode 0 counts as light; any other value counts as dark.
        return userPreferences.themeMode != 0
    }

    override fun onCurrentTabUpdated() {
        if (tabsManager().currentTab != null) {
            mainActivityListener.onLoadStarted()
        }
    }

    fun selectTab(position: Int) {
        browserController?.selectTab(position)
    }

    override fun onTabClosed(position: Int) {
        // The url bar is cleared before the controller closes the tab.
        scrollableSearchView.setUrl("", "", false)
        browserController?.closeTab(position)
    }

    /**
     * Only an exactly empty query is ignored; a blank query like "  " passes and is trimmed to "".
     * The template appends %s to the engine's search url, for toNavigableUrl to fill with the
     * query. An existing tab stops and loads in place; with no tab, the controller's loadUrl is
     * used.
     */
    fun onSearchSubmitted(query: String) {
        val currentTab = tabsManager().currentTab
        if (query.isEmpty()) return
        val searchTemplate = "${SearchEngineProvider.getInstance().searchUrl}%s"
        val url = UrlHelper.toNavigableUrl(query.trim(), true, searchTemplate)
        if (currentTab != null) {
            currentTab.stopLoading()
            browserController?.tabManager?.currentTab?.loadUrl(url)
        } else {
            browserController?.loadUrl(url, true)
        }
        enterSearchMode()
        scrollableSearchView.clearFocus()
        scrollableSearchView.hideKeyboard()
    }

    /**
     * Switches to home mode unless already in it; force re-runs the steps anyway. clearUrl puts
     * the current tab on about:blank and drops its pending url, focusSearch empties the bar, and
     * restorePage reloads history.
     */
    fun showHome(
        clearUrl: Boolean,
        focusSearch: Boolean,
        restorePage: Boolean,
        force: Boolean = false
    ) {
        if (currentMode != 1 || force) {
            currentMode = 1
            if (clearUrl) {
                val currentTab = tabsManager().currentTab
                if (currentTab != null) {
                    currentTab.webView?.loadUrl("about:blank")
                    currentTab.tabStateHolder.pendingUrl = null
                }
            }
            contentFrame?.visibility = View.VISIBLE
            toolbarLayout?.visibility = View.VISIBLE
            if (focusSearch) {
                updateUrl("", "", false)
            }
            mainActivityListener.toggleToolbar(false)
            if (restorePage) {
                historyFragment?.reloadHistory(isDarkThemeEnabled(), SearchBarToggleCallback(0, this))
            }
        }
    }

    /**
     * Builds the item from url and title and deletes it off the main thread. The activity hears of
     * it only when a bookmark was actually removed, and the subscription disposes itself once it
     * has delivered.
     */
    fun removeBookmark(title: String?, url: String?) {
        val historyItem = HistoryItem(url, title)
        bookmarkRemoveSubscription?.dispose()
        bookmarkRemoveSubscription = BookmarkManager.getInstance()
            .deleteBookmark(historyItem)
            .subscribeOn(ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { removed ->
                if (removed) {
                    mainActivityListener.onBookmarkDeleted(historyItem)
                }
                bookmarkRemoveSubscription?.dispose()
            }
    }

    /**
     * A lookup that errors leaves the toggle unchecked, the same as finding no bookmark.
     */
    fun checkBookmark(url: String?) {
        val context = context ?: return
        bookmarkCheckSubscription?.dispose()
        bookmarkCheckSubscription = BookmarkManager.getInstance()
            .findBookmark(context, url)
            .subscribeOn(computationScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { scrollableSearchView.setBookmarkChecked(it != null) },
                { scrollableSearchView.setBookmarkChecked(false) })
    }

    /**
     * addBookmarkIfNotExists reports false for a duplicate, so saving an already bookmarked page
     * shows no toast and sends no notification.
     */
    fun addBookmark(title: String?, url: String?) {
        val historyItem = HistoryItem(url, title)
        bookmarkAddSubscription?.dispose()
        bookmarkAddSubscription = BookmarkManager.getInstance()
            .addBookmarkIfNotExists(historyItem)
            .subscribeOn(ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { added ->
                if (added) {
                    mainActivityListener.onBookmarkAdded(historyItem)
                    Toast.makeText(
                        context,
                        R.string.message_bookmark_added,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                bookmarkAddSubscription?.dispose()
            }
    }

    /**
     * After submitting, focus goes back to the current tab's WebView if it lacks focus.
     */
    private fun expandAndSearch(query: String) {
        scrollableSearchView.expandInnerSearchView()
        onSearchSubmitted(query)
        val currentTab = browserController?.tabManager?.currentTab
        val webView = currentTab?.webView
        if (webView != null && !webView.hasFocus()) {
            currentTab.webView?.requestFocus()
        }
    }

    /**
     * Action 0 searches the text, and action 1 loads it as a new entry. Action 2 loads it and adds
     * history only when no tab exists; for example, with 3 tabs open, addToHistory is false.
     */
    override fun onSuggestionSelected(action: Int, url: String) {
        when (action) {
            0 -> expandAndSearch(url)
            1 -> loadUrl(url, true)
            2 -> loadUrl(url, tabsManager().tabCount == 0)
        }
    }

    override fun updateUrl(url: String?, title: String?, isLoading: Boolean) {
        // Skipped while the user has focus in the search field, so typed text is not overwritten
        // by page updates.
        if (url != null && ::scrollableSearchView.isInitialized && !scrollableSearchView.isSearchFocused) {
            // Blank pages show an empty bar, and recordHistoryChange ignores them.
            val shownUrl = if (UrlHelper.isBlankUrl(url)) "" else url
            recordHistoryChange(title, shownUrl)
            mainActivityListener.onLoadStarted()
            scrollableSearchView.clearFocus()
            scrollableSearchView.setUrl(shownUrl, title, isLoading)
            scrollableSearchView.setAsLoading(isLoading)
        }
    }

    /**
     * Returns true only when the query is non-null and a controller exists. addToHistory also
     * tells the activity that a new tab was opened.
     */
    fun loadUrl(query: String?, addToHistory: Boolean): Boolean {
        if (query != null) {
            if (addToHistory) {
                mainActivityListener.onNewTabOpened()
            }
            val controller = browserController
            if (controller != null) {
                controller.loadUrl(query, addToHistory)
                return true
            }
        }
        return false
    }

    /**
     * Opens a chooser for any openable file once storage read permission is granted; request code
     * 1 routes the result to uploadMessage in onActivityResult.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        com.permissions.PermissionsManager.getInstance().requestPermissions(
            activity,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            object : com.permissions.PermissionsResultAction() {
                override fun onGranted() {
                    uploadMessage = uploadMsg
                    val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
                    fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    fileIntent.type = "*/*"
                    startActivityForResult(
                        Intent.createChooser(fileIntent, getString(R.string.title_file_chooser)),
                        1
                    )
                }

                override fun onDenied(permission: String) {}
            })
    }

    override fun openUploadChooser(callback: ValueCallback<Array<Uri>>) {
        com.permissions.PermissionsManager.getInstance().requestPermissions(
            activity,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : com.permissions.PermissionsResultAction() {
                override fun onDenied(permission: String) {}
                override fun onGranted() {
                    // Any earlier pending callback is answered with null first, so the WebView is
                    // not left waiting on it.
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = callback
                    val cameraIntents: Array<Intent> = try {
                        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        captureIntent.putExtra("PhotoPath", cameraPhotoPath)
                        // The temp name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an
                        // underscore, to which createTempFile adds its own suffix and ".jpg". If
                        // creation throws IOException, the chooser offers no camera option.
                        val imageFile = File.createTempFile(
                            "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_",
                            ".jpg",
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        )
                        cameraPhotoPath = "file:" + imageFile.absolutePath
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile))
                        arrayOf(captureIntent)
                    } catch (e: IOException) {
                        emptyArray()
                    }
                    val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
                        putExtra(Intent.EXTRA_INTENT, Intent(Intent.ACTION_GET_CONTENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "*/*"
                        })
                        putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                        putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents)
                    }
                    // Request code 1111 routes the result to filePathCallback in onActivityResult.
                    startActivityForResult(chooserIntent, 1111)
                }
            })
    }

    private fun stopCurrentPage() {
        tabsManager().currentTab?.stopLoading()
    }

    /**
     * A tab below 100 percent progress is stopped and a finished one is reloaded; for example, 57
     * stops and 100 reloads.
     */
    private fun stopOrReloadPage() {
        val currentTab = tabsManager().currentTab
        currentTab?.let { tab ->
            if (tab.progress < 100) {
                tab.stopLoading()
            } else {
                tab.reload()
            }
        }
    }

    /**
     * Events from background tabs are ignored. A null or blank url returns to home and reloads
     * history; any other url enters search mode, updates the bar and re-checks the bookmark.
     */
    override fun onTabUrlChanged(tab: BrowserTab, url: String?) {
        if (tab === tabsManager().currentTab) {
            if (url != null) {
                onProgressChanged(url, tab.progress)
                if (UrlHelper.isBlankUrl(url)) {
                    showHome(false, true, true, false)
                } else {
                    enterSearchMode()
                    updateUrl(url, tab.title, tab.progress < 100)
                    checkBookmark(url)
                }
            } else {
                showHome(false, true, true, false)
            }
        }
    }

    /**
     * Blank urls are never recorded. There is no observeOn, so handleHistoryChange runs on a
     * computation thread, and errors are only printed.
     */
    fun recordHistoryChange(title: String?, url: String) {
        if (UrlHelper.isBlankUrl(url)) return
        val context = context ?: return
        historyChangeSubscription?.dispose()
        historyChangeSubscription = HistoryManager.getInstance()
            .addHistoryEntry(context, url, title, System.currentTimeMillis())
            .subscribeOn(computationScheduler)
            .subscribe(::handleHistoryChange) { it.printStackTrace() }
    }

    private fun handleHistoryChange() {
        mainActivityListener.onHistoryChanged()
    }

    /**
     * Immersive mode sets sticky flags that hide both system bars until the user swipes. Plain
     * fullscreen sets FLAG_FULLSCREEN with visible UI flags, and disabling clears both.
     */
    fun setFullscreen(fullscreenEnabled: Boolean, immersive: Boolean) {
        this.isFullscreenEnabled = fullscreenEnabled
        this.isImmersiveModeEnabled = immersive
        val activity = activity
        val fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN
        val window = activity?.window
        val decorView = window?.decorView
        if (fullscreenEnabled) {
            if (immersive) {
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
            window?.setFlags(fullscreenFlag, fullscreenFlag)
        } else {
            window?.clearFlags(fullscreenFlag)
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * For a blank or null url the loading indicator is turned off and the progress value is left
     * as it was.
     */
    override fun onProgressChanged(url: String?, progress: Int) {
        if (url != null && !UrlHelper.isBlankUrl(url)) {
            scrollableSearchView.setAsLoading(progress < 100)
            scrollableSearchView.setProgress(progress)
        } else {
            scrollableSearchView.setAsLoading(false)
        }
    }

    override fun onSslStateChanged(sslState: SslState) {
        // Ignored when the fragment is detached.
        if (context != null) {
            when (sslState) {
                is SslState.SslValid -> scrollableSearchView.setAsValidSSL()
                is SslState.SslInvalid -> scrollableSearchView.setAsInValidSSL()
                else -> scrollableSearchView.setAsNoSSL()
            }
        }
    }

    /**
     * Completion hides the custom view. onError returns false, and MediaPlayer then calls the
     * completion listener, so an error hides it too.
     */
    inner class MediaPlaybackCallbacks : MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
        override fun onCompletion(mp: MediaPlayer) {
            hideCustomView()
        }

        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            return false
        }
    }

    companion object {
        /**
         * One MATCH_PARENT params instance is shared by both addView calls in showCustomView.
         */
        val fullScreenParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

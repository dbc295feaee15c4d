/*
 * Hosts the browser's main screen: a swipeable pager whose first page is the home fragment, a tab
 * bar above it and a bottom navigation bar, all tied to a lazily built TabsManager that owns the
 * open browser tabs. onCreate takes preferences and proxy utilities from the app component,
 * handles a panic trigger before any view lookup, starts the bookmark, history and download
 * stores, and builds the pager only once a proxy list exists. Search, tab and fragment events
 * arrive through the four host interfaces and mostly show or hide the bars, lock tab switching or
 * refresh the bookmark and history pages. isPaused, flipped in onPause and onResume, keeps the
 * tabs, sheet and no-tabs dialogs from opening while the activity is in the background, and
 * clearPrivateData tears down the tabs on destroy, restore and panic wipe.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.wrappers.InstantApps as InstantAppsWrapper
import com.google.android.gms.instantapps.InstantApps
import com.google.android.material.tabs.TabLayout
import com.brivino.consentagreementlibrary.AgreementChecker
import com.brivino.consentagreementlibrary.ConsentChecker
import app.rating.RatingDialog
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import app.main.tabs.MainPagerAdapter
import app.ads.AdState
import app.activity.*
import app.download.store.DownloadItem
import app.ui.dialog.DialogUtils
import common.extensions.removeFromParent
import common.util.ActivityUtils
import unnamed.MainActivityAction
import unnamed.MainToolbarClickListener
import unnamed.SelectLocationAction
import unnamed.FindInPageAction
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.BrowserHost
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.NewIntentAction
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.MainActivityListener
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.Presenter
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.SearchExpandListener
import app.download.api.BookmarkManager
import app.download.store.DownloadManager
import app.history.store.HistoryManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.dialog.NoTabsDialog
import app.ui.dialog.TabsDialogFragment
import app.ui.sheet.SheetDialogFragment
import app.downloads.BookmarksFragment
import app.history.ui.HistoryAdFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import app.ui.tabs.icon.BrowserTab
import com.brivino.vpnbrowser.browsafewebsiteunblocker.utils.DataCleaner
import app.util.FileUtils
import app.util.ProxyUtils
import app.util.UrlHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.BottomNavigationBar
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.FindInPageControl
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.HidableTabLayout
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.SwipeEnableViewPager

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Suppress("unused", "TooGenericExceptionCaught")
class MainActivity : BaseActivity(), SearchExpandListener, BrowserHost,
    MainActivityListener,
    Presenter {

    /**
     * Built on first access from the application object through MainInit; clearPrivateData in
     * onDestroy also counts as an access, so the manager exists even if nothing else touched it.
     */
    private val mTabsManager: TabsManager by lazy(MainInit(this))
    private val ioScheduler = Schedulers.io()

    /**
     * Starts true so the dialogs gated on it stay blocked until onResume first runs; onDestroy
     * sets it back to true before teardown.
     */
    @JvmField
    var isPaused: Boolean = true

    // Intents
    private val mainIntent: Intent = Intent(Intent.ACTION_MAIN)

    // Views
    lateinit var tabLayout: HidableTabLayout
    private lateinit var viewPager: SwipeEnableViewPager
    lateinit var bottomNavigationBar: BottomNavigationBar
    lateinit var findInPageControl: FindInPageControl
    private lateinit var progressBar: ProgressBar

    lateinit var pagerAdapter: MainPagerAdapter

    // Disposable
    private var disposable: Disposable? = null

    /**
     * The tab view currently attached to the home fragment's container, kept so it can be detached
     * when replaced, removed or cleared.
     */
    private var tabView: View? = null

    /**
     * Non-null exactly while updateTabNumber has shown the no-tabs dialog; it prevents a second
     * copy and marks that the pager must be restored when tabs come back.
     */
    private var noTabsDialog: NoTabsDialog? = null

    // Proxy
    private lateinit var proxyUtils: ProxyUtils

    /**
     * Wipes the tabs and any opted-in browsing data before the base class behaviour runs.
     */
    override fun openMainActivity() {
        clearPrivateData()
        super.openMainActivity()
    }

    /**
     * In light mode the toolbar background keeps its layout colour; only dark mode overrides it.
     * Unselected tab text is 50% white in dark mode and 35% black in light mode, while the
     * selected tab is always the blue accent.
     */
    fun applyThemeColors() {
        if (isDarkThemeEnabled()) {
            findViewById<FrameLayout>(R.id.toolbar_background)
                .setBackgroundColor(
                    ContextCompat.getColor(this, R.color.dark_secondary_background)
                )
        }
        bottomNavigationBar.applyDarkTint(isDarkThemeEnabled())
        val unselectedColor = if (isDarkThemeEnabled()) {
            ContextCompat.getColor(this, R.color.white_50_opacity)
        } else {
            ContextCompat.getColor(this, R.color.black_35_opacity)
        }
        tabLayout.setTabTextColors(
            unselectedColor,
            ContextCompat.getColor(this, R.color.blue_accent_color)
        )
    }

    /**
     * Method that removes the browser data and shuts the tabs down.
     * If the user has enabled clearing cache, history, cookies or web storage, those
     * things are also cleared.
     */
    fun clearPrivateData() {
        // Stops the bookmark-count subscription from onCreate so its UI-thread refresh cannot run
        // during or after teardown.
        disposable?.dispose()
        tabView.removeFromParent()

        val currentTabModel = mTabsManager.currentTab
        // Only the current tab's WebView has its cache cleared; clearCache(true) also removes disk
        // files. With no current tab this step is skipped.
        if (userPreferences.clearCacheOnExit && currentTabModel != null) {
            currentTabModel.webView?.clearCache(true)
        }

        if (userPreferences.clearHistoryOnExit) {
            DataCleaner.clearHistory(this, ioScheduler)
        }

        if (userPreferences.clearCookiesOnExit) {
            DataCleaner.clearCookies(this)
        }

        if (userPreferences.clearWebStorageOnExit) {
            DataCleaner.clearWebStorage()
        }

        // Marking the manager uninitialized makes onNewIntent queue actions in pendingActions
        // instead of running them on tabs that no longer exist.
        mTabsManager.clearTabs()
        mTabsManager.isInitialized = false
        mTabsManager.initCallback = null
        tabView = null
    }

    /**
     * Guarded because it can run from the loadProxies callback after the activity has finished;
     * nothing is built then and pagerAdapter stays uninitialized.
     */
    private fun setupPager() {
        if (ActivityUtils.isAlive(this)) {
            progressBar.visibility = View.GONE

            // Wires the adapter's fragments back to this activity: home returns to page 0, history
            // clicks go through onItemClicked and bookmarks get a HistoryListener.
            pagerAdapter = MainPagerAdapter(this, supportFragmentManager).apply {
                homeFragment.homeCallback = { goToHomeTab() }
                historyFragment.onItemClicked = onItemClicked
                bookmarksFragment.listener = HistoryListener(this@MainActivity)
            }
            viewPager.adapter = pagerAdapter

            // UI setup & theming
            viewPager.offscreenPageLimit = 3
            // Three offscreen pages keep neighbouring fragments alive while swiping instead of
            // recreating them.
            viewPager.addOnPageChangeListener(TabPageListener(this@MainActivity))

            tabLayout.setupWithViewPager(viewPager)
            // Posted so the selection fix-up runs after the tab layout has attached its tabs to
            // the pager.
            tabLayout.post { refreshTabSelection() }
            bottomNavigationBar.apply {
                // The integer tells the shared listener which button fired: 0 home, 1 tabs, 2
                // forward, 3 back, 4 menu.
                setOnHomeClickListener(MainToolbarClickListener(0, this@MainActivity))
                setOnTabsClickListener(MainToolbarClickListener(1, this@MainActivity))
                setOnForwardClickListener(MainToolbarClickListener(2, this@MainActivity))
                setOnBackClickListener(MainToolbarClickListener(3, this@MainActivity))
                setOnMenuClickListener(MainToolbarClickListener(4, this@MainActivity))
            }
            applyThemeColors()
        }
    }

    /**
     * Source 2 leaves the pager where it is; any other source switches to the home page first.
     * Either way the entry's URL and source go to the home fragment, so a click with source 0 on
     * the history page lands on home and opens the URL there.
     */
    val onItemClicked: (HistoryItem, Int) -> Unit = { entry, source ->
        if (source != 2) {
            goToHomeTab()
        }
        pagerAdapter.homeFragment.onSuggestionSelected(source, entry.url)
    }

    /**
     * Read by onLoadStarted to disable the home button while the current page is blank.
     */
    val isCurrentTabBlank: Boolean
        get() {
            val tab = tabsManager().currentTab
            // Having no current tab counts as blank.
            return if (tab != null) UrlHelper.isBlankUrl(tab.url) else true
        }

    /**
     * Shows the prompt that installs the full app.
     */
    fun launchInstallApi() {
        // Request code 7 identifies the prompt's result; any failure is printed and swallowed so
        // the button cannot crash the activity.
        try {
            InstantApps.showInstallPrompt(
                this,
                mainIntent,
                7,
                "InstallApiActivity"
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The selection listener can only be attached once the sheet's BookmarksFragment exists, so it
     * is set in the ready callback; ItemDialogCapture carries both this activity and the sheet.
     */
    fun showBookmarks() {
        val sheet = SheetDialogFragment.create(
                getString(R.string.action_bookmarks),
                BookmarksFragment::class.java,
                true
            )
        showFragmentDialog(sheet) {
            it.addSelectionListener(HistoryDialogListener(ItemDialogCapture(this, sheet)))
        }
    }

    /**
     * Method that shows the history page.
     */
    fun showHistory() {
        // Same pattern as showBookmarks: the selection and refresh listeners and the current theme
        // are applied only after the HistoryAdFragment inside the sheet is ready.
        val sheet = SheetDialogFragment.create(
                getString(R.string.action_history),
                HistoryAdFragment::class.java,
                true
            )
        showFragmentDialog(sheet) {
            it.itemSelectedListener = HistoryItemSelected(ItemDialogCapture(this, sheet))
            it.refreshListener = HistoryRefreshAction(ItemDialogCapture(this, sheet))
            it.applyTheme(isDarkThemeEnabled(), IgnoreBooleanAction)
        }
    }

    fun panicWipe() {
        // The saved tabs file goes first so a later launch cannot restore the wiped tabs.
        FileUtils.deleteFile(mTabsManager.app, TabsManager.FILE_NAME)

        // System.exit below ends the process, so nothing in the caller runs after this method.
        clearPrivateData()

        // Close the app
        System.exit(1)
    }

    // Opens the tab switcher when tabs exist and the activity is in the foreground
    fun showTabsDialog() {
        // The home fragment acts as the dialog's tabs controller, and this activity as its dismiss
        // listener so onDismiss resumes the current tab.
        if (mTabsManager.tabCount > 0 && !isPaused) {
            val dialog = TabsDialogFragment.newInstance(false)
            dialog.dismissListener = this
            dialog.tabsController = pagerAdapter.homeFragment
            dialog.show(supportFragmentManager, "TabsDialog")
        }
    }

    override fun tabsManager(): TabsManager = mTabsManager

    override fun hideTabBar() {
        tabLayout.hide()
    }

    override fun hideBottomBar() {
        bottomNavigationBar.hide()
    }

    override fun hideTabBarOnPause() {
        tabLayout.hide()
    }

    override fun showTabBar() {
        tabLayout.show()
    }

    /**
     * Request 2222 with RESULT_OK opens the agreement; a cancelled result for the consent
     * checker's agreement code finishes the activity. Every result is still passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2222 ->
                if (resultCode == Activity.RESULT_OK) {
                    AgreementChecker.INSTANCE.openAgreement(this)
                }
            ConsentChecker.INSTANCE.agreementResultCode ->
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish()
                }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("deprecation", "OverridingDeprecatedMember")
    override fun onBackPressed() {
        // While proxies are still loading there is no pager, so back keeps its default behaviour.
        if (!this::pagerAdapter.isInitialized) {
            super.onBackPressed()
            return
        }
        when (viewPager.currentItem) {
            0 -> {
                val fragment = pagerAdapter.homeFragment

                // A focused search field consumes the first back press by clearing its focus.
                val didHide = if (fragment.scrollableSearchView.hasFocus()) {
                    fragment.scrollableSearchView.clearInnerFocus()
                    true
                } else {
                    false
                }

                if (!didHide) {
                    mTabsManager.currentTab?.let {
                        when {
                            // Page history is walked first. With exactly one tab a further back
                            // leaves the activity; with several, the home fragment re-selects the
                            // current tab's index instead of leaving.
                            it.canGoBack()         -> it.goBack()
                            mTabsManager.tabCount == 1  -> super.onBackPressed()
                            mTabsManager.tabCount > 1   -> {
                                pagerAdapter.homeFragment.selectTab(mTabsManager.tabs.indexOf(it))
                            }
                            else                   -> {
                                pagerAdapter.homeFragment.apply {
                                    var handled = false
                                    if (scrollableSearchView.isExpanded) {
                                        scrollableSearchView.collapseInnerSearchView(
                                            historyFragment?.loaded ?: false
                                        )
                                        handled = true
                                    }
                                    if (!handled) {
                                        super.onBackPressed()
                                    }
                                }
                            }
                        }
                    } ?: super.onBackPressed()
                }
            }
            // Inside a bookmark folder, back shows the root list again and scrolls to the saved
            // scrollPosition; at the root it returns to the home page. Every other page also
            // returns to home.
            1 -> {
                var handled = false
                if (pagerAdapter.bookmarksFragment.uiModel.currentFolder != null) {
                    pagerAdapter.bookmarksFragment.apply {
                        setBookmarksShown(null)
                        (view?.findViewById<RecyclerView>(R.id.bookmark_list_view) as RecyclerView)
                            .layoutManager
                            ?.scrollToPosition(scrollPosition)
                    }
                } else {
                    handled = true
                }
                if (handled) {
                    goToHomeTab()
                }
            }
            else -> goToHomeTab()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection
        val component = BrowserApp.appComponent
        // Preferences must be set before the panic check, because panicWipe reads them through
        // clearPrivateData.
        userPreferences = component.userPreferencesProvider.get()

        proxyUtils = component.proxyUtilsProvider.get()
        setContentView(R.layout.activity_main)

        // The intent is cleared so the trigger is not seen again, and the method returns before
        // any view is looked up; panicWipe exits the process anyway.
        if (intent?.action == "info.guardianproject.panic.action.TRIGGER") {
            intent = null
            panicWipe()
            return
        }

        // View
        tabLayout = findViewById(R.id.tabs_layout)
        viewPager = findViewById(R.id.view_pager)
        bottomNavigationBar = findViewById(R.id.layout_navigation_bar)
        findInPageControl = findViewById(R.id.find_in_page_control)
        progressBar = findViewById(R.id.home_progress)

        // Instant app builds reveal an install button wired to MainActionClickListener.
        if (InstantAppsWrapper.isInstantApp(this)) {
            val btnInstall = findViewById<Button>(R.id.btnInstallNow).also {
                it.visibility = View.VISIBLE
            }
            btnInstall.setOnClickListener(MainActionClickListener(this))
        }

        try {
            BookmarkManager.getInstance().init(applicationContext)
            HistoryManager.getInstance().init(applicationContext)
            DownloadManager.getInstance().init(applicationContext)
            // The bookmark count is computed on an I/O thread, and only counts accepted by
            // ZeroCountPredicate make ActivityRefresher run on the UI thread. If any store fails
            // to start, the error is printed and openMainActivity clears private data.
            disposable = Observable.fromCallable(CallableAdapter(CountFunction(BookmarkManager.getInstance())))
                .filter(ZeroCountPredicate)
                .doOnNext { runOnUiThread(ActivityRefresher(this)) }
                .subscribeOn(Schedulers.io())
                .subscribe()
        } catch (exception: Exception) {
            exception.printStackTrace()
            openMainActivity()
        }

        val appContext = this.applicationContext
        // Ads are switched on and a rewarded ad is preloaded with the application context rather
        // than the activity.
        AdState.isEnabled = true
        AdState.loadRewardedAd(appContext)
        findInPageControl.apply {
            // The integer selects the find-in-page action: 0 next match, 1 previous, 2 close.
            setNextButtonClickListener(FindInPageAction(0, this@MainActivity))
            setPreviousButtonClickListener(FindInPageAction(1, this@MainActivity))
            setCloseButtonClickListener(FindInPageAction(2, this@MainActivity))
        }

        // The rating dialog is offered only in installed, non-instant builds; the threshold of 4
        // and minimum of 5 sessions are handed straight to RatingDialog.
        if (ActivityUtils.isAlive(this) && !InstantAppsWrapper.isInstantApp(this)) {
            val rateLink: String = getString(R.string.auto_rate_app_link)
            val options: RatingDialog.RatingOptions = RatingDialog.RatingOptions(this).apply {
                storeThreshold = 4F
                minSessions = 5
                title = getString(R.string.app_name)
                storeUrl = rateLink
                useInAppStore = true
            }
            RatingDialog(options.context, options).show()
        }

        // Cookie setup runs on the computation scheduler, and any error is passed to
        // IgnoreErrorConsumer so it does not surface.
        Completable.fromAction(CookieSetup(this))
            .doOnError(IgnoreErrorConsumer)
            .subscribeOn(Schedulers.computation())
            .subscribe()

        // The pager is built only when proxies are known: at once if the list is already filled,
        // otherwise from the loadProxies callback. Until then pagerAdapter is uninitialized, which
        // onBackPressed, onNewIntent and onWindowFocusChanged check before using it.
        if (proxyUtils.proxyList.isEmpty()) {
            proxyUtils.loadProxies(this) {
                setupPager()
            }
        } else {
            setupPager()
        }
    }

    override fun onDestroy() {
        // Marking paused first keeps the gated dialogs from opening while the tabs are being
        // cleared.
        isPaused = true
        clearPrivateData()
        super.onDestroy()
    }

    override fun onDismiss() {
        // Resumes the tab that onShow paused while the tabs dialog was open.
        mTabsManager.currentTab?.onResume()
    }

    public override fun onNewIntent(intent: Intent) {
        // A panic trigger arriving at the running activity wipes it just as onCreate does.
        if (intent.action == "info.guardianproject.panic.action.TRIGGER") {
            panicWipe()
        } else {
            goToHomeTab()
            if (this::pagerAdapter.isInitialized) {
                pagerAdapter.homeFragment.browserController?.let { controller ->
                    val manager = controller.tabManager
                    // NewIntentAction is handed to the home fragment's controller; without a
                    // controller, or before the pager exists, the intent only switches to the home
                    // page.
                    val action = NewIntentAction(controller, intent)
                    // Run now if the tabs are ready, otherwise once they are
                    if (manager.isInitialized) {
                        action.invoke()
                    } else {
                        manager.pendingActions.add(action)
                    }
                }
            }
            super.onNewIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Tab state is written to disk only when the user enabled it; the current tab is paused
        // either way.
        if (userPreferences.saveTabsOnPause) {
            mTabsManager.saveState()
        }
        mTabsManager.currentTab?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Permission results are forwarded to PermissionsManager before the default handling.
        com.permissions.PermissionsManager.getInstance()
            .notifyPermissionsChange(permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // After a restore, the tabs and opted-in data are cleared again through openMainActivity.
        openMainActivity()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        mTabsManager.currentTab?.onResume()
    }

    /**
     * Each time the window regains focus, the home fragment's fullscreen and immersive settings
     * are applied again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (this::pagerAdapter.isInitialized) {
                with(pagerAdapter.homeFragment) {
                    setFullscreen(isFullscreenEnabled, isImmersiveModeEnabled)
                }
            }
        }
    }

    /**
     * Setting the same view again is a no-op. Otherwise the new view leaves any previous parent,
     * the old tab view is detached, and the new one fills the home container; if the container is
     * null it is not added, yet tabView is still updated.
     */
    override fun setTabView(view: View) {
        if (tabView == view) {
            return
        }
        view.removeFromParent()
        tabView.removeFromParent()
        pagerAdapter.homeFragment.fragmentContainer?.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        view.requestFocus()
        tabView = view
    }

    override fun lockTabSwitching() {
        // Locking also forces the tab bar visible and disables pager swiping; unlockTabSwitching
        // reverses both flags but leaves visibility as it is.
        tabLayout.lock = true
        tabLayout.show()
        viewPager.disabled = true
    }

    override fun removeTabView() {
        tabView.removeFromParent()
        tabView = null
    }

    /**
     * Every tab's WebView is told the network state; tabs without a WebView are skipped.
     */
    override fun updateNetworkState(isAvailable: Boolean) {
        mTabsManager.tabs
            .map(BrowserTab::webView)
            .forEach { webView ->
                webView?.setNetworkAvailable(isAvailable)
            }
    }

    /**
     * Runs only on page 0. Selecting tab 1 and then tab 0 makes a real selection change even when
     * tab 0 was already selected; the lock is raised for the switch and lowered afterwards.
     */
    override fun refreshTabSelection() {
        val currentPage = viewPager.currentItem
        if (currentPage == 0) {
            tabLayout.lock = true
            tabLayout.getTabAt(1)?.select()
            tabLayout.getTabAt(currentPage)?.select()
            tabLayout.setScrollPosition(currentPage, 0f, true)
            tabLayout.lock = false
        }
    }

    /**
     * Method that shows the bottom navigation bar.
     */
    override fun showBottomBar() {
        bottomNavigationBar.show()
    }

    override fun pauseCurrentTab() {
        mTabsManager.currentTab?.onPause()
    }

    /**
     * Method that navigates the user to the home tab.
     */
    override fun goToHomeTab() {
        viewPager.setCurrentItem(0, true)
    }

    /**
     * Nothing is shown while paused. Host and ready callback are set before show so the sheet can
     * call back once its inner fragment exists.
     */
    fun <T : Fragment> showFragmentDialog(
        fragment: SheetDialogFragment<T>,
        onFragmentReady: (T) -> Unit
    ) {
        if (!isPaused) {
            fragment.host = this
            fragment.onFragmentReady = onFragmentReady
            fragment.show(supportFragmentManager, fragment.fragmentTag)
        }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        bottomNavigationBar.setForwardButtonEnabled(enabled)
    }

    override fun setHomeButtonEnabled(enabled: Boolean) {
        bottomNavigationBar.setHomeButtonEnabled(enabled)
    }

    /**
     * An item already in the recently visited list, compared with equals, is not added twice;
     * without an adapter nothing happens.
     */
    override fun addRecentlyVisited(item: HistoryItem) {
        pagerAdapter.bookmarksFragment.recentlyVisitedAdapter?.run {
            if (!items.contains(item)) {
                items.add(item)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Cancel only closes the dialog, and Open runs the caller's callback; the built dialog is
     * passed to DialogUtils.setupDialog.
     */
    override fun showBlockedLocalDialog(onPositiveClick: () -> Unit) {
        val builder = AlertDialog.Builder(this).apply {
            setCancelable(true)
            setTitle(R.string.title_warning)
            setMessage(R.string.message_blocked_local)
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(R.string.action_open) { _, _ -> onPositiveClick() }
        }
        DialogUtils.setupDialog(this, builder.create())
    }

    override fun unlockTabSwitching() {
        tabLayout.lock = false
        viewPager.disabled = false
    }

    override fun updatePagerTheme() {
        pagerAdapter.reloadHistory(isDarkThemeEnabled())
    }

    /**
     * Posted to the UI thread because it touches views. At zero tabs, and only in the foreground,
     * the tab bar is shown and locked, the pager hidden, the home fragment reset to mode 0 and the
     * no-tabs dialog shown once. When the count goes from 0 to 1, the pager is shown and unlocked
     * and the dialog dismissed.
     */
    override fun updateTabNumber(number: Int) {
        runOnUiThread {
            bottomNavigationBar.setTabNumber(number)
            if (number == 0) {
                if (!isPaused) {
                    tabLayout.show()
                    tabLayout.lock = true
                    viewPager.visibility = View.INVISIBLE
                    pagerAdapter.homeFragment.apply {
                        if (currentMode != 0) {
                            currentMode = 0
                            contentFrame?.visibility = View.INVISIBLE
                            toolbarLayout?.visibility = View.INVISIBLE
                        }
                    }
                    if (noTabsDialog == null) {
                        noTabsDialog = NoTabsDialog()
                        // The integer selects the action: 0 opens a new tab, 2 shows bookmarks, 1
                        // shows history.
                        noTabsDialog?.onNewTabClick = MainActivityAction(0, this)
                        noTabsDialog?.onBookmarksClick = MainActivityAction(2, this)
                        noTabsDialog?.onHistoryClick = MainActivityAction(1, this)
                        noTabsDialog?.show(supportFragmentManager, "NoTabsDialog")
                    }
                }
            } else if (noTabsDialog != null) {
                tabLayout.lock = false
                viewPager.visibility = View.VISIBLE
                // Dismissing with state loss allowed avoids a failure when the count changes after
                // state was saved.
                noTabsDialog?.dismissAllowingStateLoss()
                noTabsDialog = null
            }
        }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        bottomNavigationBar.setBackButtonEnabled(enabled)
    }

    override fun addBookmark(item: HistoryItem) {
        pagerAdapter.bookmarksFragment.addBookmark(item)
    }

    /**
     * Redraws the folder already shown; a null folder means the root list.
     */
    override fun refreshBookmarks() {
        pagerAdapter.bookmarksFragment.apply {
            setBookmarksShown(uiModel.currentFolder)
        }
    }

    override fun onConnectionChanged(connected: Boolean) = updateNetworkState(connected)

    /**
     * An expanded search hides the bottom bar; collapsing it shows the bar again.
     */
    override fun onSearchExpanded() = hideBottomBar()

    override fun onSearchCollapsed() = showBottomBar()

    override fun onSearchCompact() = hideTabBar()

    override fun onSearchFullscreen() = showTabBar()

    /**
     * A page gets the room of the tab bar; home shows it again.
     */
    override fun toggleToolbar(searchMode: Boolean) = if (searchMode) hideTabBar() else showTabBar()

    override fun onSearchEntered() = lockTabSwitching()

    override fun showSearchMode() = showBottomBar()

    override fun onHomeResumed() = refreshTabSelection()

    override fun onHomeShown() = unlockTabSwitching()

    override fun onHistoryShown() = showTabBar()

    /**
     * The home button is disabled while the current page is blank or no tab exists.
     */
    override fun onLoadStarted() = bottomNavigationBar.setHomeButtonEnabled(!isCurrentTabBlank)

    override fun onBookmarkAdded(item: HistoryItem) = addBookmark(item)

    override fun onBookmarkDeleted(item: HistoryItem) = refreshBookmarks()

    override fun onNewTabOpened() = goToHomeTab()

    override fun onHistoryChanged() = updatePagerTheme()

    /**
     * A finished download reloads the downloads page so it shows the new item.
     */
    override fun onDownloadCompleted(download: DownloadItem) = pagerAdapter.downloads.loadDownloads()

    override fun showLocationPicker() {
        // Runs SelectLocationAction with code 1 against the home fragment.
        SelectLocationAction(1, pagerAdapter.homeFragment).invoke()
    }

    override fun onShow() = pauseCurrentTab()

    /**
     * History is cleared on the I/O scheduler, and refreshHistory runs on the main thread once
     * that completes.
     */
    override fun clearHistory() {
        HistoryManager.getInstance().clearHistory()
            .subscribeOn(ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::refreshHistory)
    }

    /**
     * Refreshes the home fragment's history and then reloads the pager's history for the current
     * theme.
     */
    override fun refreshHistory() {
        pagerAdapter.homeFragment.refreshHistory()
        updatePagerTheme()
    }

    /**
     * Supplies the lazy TabsManager, built from the activity's application object rather than the
     * activity itself.
     */
    private class MainInit(private val activity: Activity) : () -> TabsManager {
        override fun invoke(): TabsManager = TabsManager(activity.application)
    }
}

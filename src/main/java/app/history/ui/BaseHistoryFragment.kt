/*
 * Shows browsing history as a paged list and offers a menu of actions for each entry, leaving
 * adapter creation, appending, the empty state and ad placement to subclasses. loadNextPage
 * fetches up to 10 entries older than the last visit time seen, on the IO scheduler, then on the
 * main thread either builds the adapter through createAdapter or passes the page to appendItems.
 * reloadHistory resets the cursor and adapter and starts paging again, and deleting an entry from
 * the menu triggers such a reload. onViewCreated must run before any load, since it binds the
 * lateinit views and creates the ad loader. Both subscriptions are disposed in onDestroy.
 */
package app.history.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callbacks.AdapterUpdateListener
import app.ads.NativeAdLoader
import app.ads.AdRequestFactory
import app.history.store.HistoryManager
import app.ui.dialog.DialogAction
import app.ui.dialog.DialogUtils
import app.util.AppUtils
import app.util.ShareUtils

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

import common.util.ActivityUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

abstract class BaseHistoryFragment : Fragment() {

    /**
     * At most one page load and one delete are tracked at a time; each new request disposes the
     * previous one before replacing it.
     */
    private var historyDisposable: Disposable? = null
    private var clearDisposable: Disposable? = null

    lateinit var recentlyVisitedRecyclerView: RecyclerView
    lateinit var noHistoryLayout: LinearLayout

    private val ioScheduler = Schedulers.io()

    /**
     * These must be set, directly or through the listener properties below, before any click or
     * menu action runs, or lateinit access throws.
     */
    lateinit var onItemClicked: (HistoryItem, Int) -> Unit
    lateinit var onHistoryChange: (Boolean) -> Unit

    var itemSelectedListener: (HistoryItem, Int) -> Unit
        get() = onItemClicked
        set(value) { onItemClicked = value }

    var refreshListener: (Boolean) -> Unit
        get() = onHistoryChange
        set(value) { onHistoryChange = value }

    private var adLoader: NativeAdLoader? = null

    /**
     * The paging cursor is the timeOfLastVisit of the last item of the previous page; null starts
     * again from the newest entry.
     */
    private var lastVisitTime: Long? = null
    /**
     * Holds the flag last given to reloadHistory, so the reload that follows a delete reuses it.
     */
    private var loadAll = false

    abstract val adUnitId: String

    abstract fun createAdapter(moreResults: ArrayList<HistoryItem>, hideMenu: Boolean): RecyclerView.Adapter<*>
    abstract fun appendItems(moreResults: ArrayList<HistoryItem>)
    abstract val adapter: RecyclerView.Adapter<*>?
    abstract fun showEmptyState()
    abstract fun onAdLoaded(ad: UnifiedNativeAd)
    abstract fun releaseAdapter()

    fun loadNextPage(onLoaded: ((hasMore: Boolean) -> Unit)?,
                      hideMenu: Boolean,
                      onComplete: ((isLoaded: Boolean) -> Unit)? = null) {
        // Returns without calling either callback when there is no activity or it is no longer
        // alive.
        val activity = activity ?: return

        if (!ActivityUtils.isAlive(activity)) return
        historyDisposable?.dispose()
        historyDisposable = HistoryManager.getInstance()
                .loadHistory(activity, 10, lastVisitTime)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { historyItems ->
                    // A full page of 10 items means more history may follow.
                    val hasMoreResults = historyItems.size >= 10
                    // Runs for every page, including an empty one, which reports false.
                    onLoaded?.invoke(hasMoreResults)
                    // An empty page shows the empty state only when no adapter exists, which means
                    // it was the first page; for a later empty page nothing changes and onComplete
                    // is not called.
                    if (historyItems.isEmpty()) {
                        if (adapter == null) {
                            showEmptyState()
                            onComplete?.invoke(false)
                        }
                        return@subscribe
                    }
                    onComplete?.invoke(true)
                    // For example, if a page ends with an entry whose visit time is 410, the next
                    // call asks only for entries older than 410.
                    lastVisitTime = historyItems.last().timeOfLastVisit
                    val moreResults = ArrayList(historyItems)

                    this@BaseHistoryFragment.activity?.apply {
                        if (adapter != null) {
                            appendItems(moreResults)
                        } else {
                            // A new ad is requested once the adapter exists, so the ad can be
                            // placed in it.
                            recentlyVisitedRecyclerView.adapter = createAdapter(moreResults, hideMenu)
                            refreshAds()
                        }
                    }

                    noHistoryLayout.visibility = View.GONE
                    recentlyVisitedRecyclerView.visibility = View.VISIBLE
                }
    }

    private inner class HistoryChangeHandler : (Boolean) -> Unit {

        override fun invoke(isHistoryClean: Boolean) {
            onHistoryChange(isHistoryClean)
        }
    }

    fun reloadHistory(updatedClearHistory: Boolean,
                      onComplete: (Boolean) -> Unit) {
        // loadAll is stored even if the fragment is detached and the reload then stops.
        loadAll = updatedClearHistory
        val activity = activity ?: return
        // The adapter is detached and released and the cursor is cleared before loading, so
        // loadNextPage sees no adapter and builds a new one from the newest entry.
        activity.runOnUiThread {
            lastVisitTime = null
            recentlyVisitedRecyclerView.adapter = null
            releaseAdapter()
            historyDisposable?.dispose()
            loadNextPage(null, updatedClearHistory, onComplete)
        }
    }

    /**
     * Reloads from the first page, passing darkTheme as the flag that reloadHistory stores in
     * loadAll and forwards as hideMenu.
     */
    fun applyTheme(darkTheme: Boolean, onComplete: (Boolean) -> Unit) = reloadHistory(darkTheme, onComplete)

    private inner class HistoryItemRemovedRef : () -> Unit {

        override fun invoke() {
            reloadHistory(loadAll, HistoryChangeHandler())
        }
    }

    private inner class ActionRunnable(private val action: () -> Unit): Action {

        override fun run() {
            action()
        }
    }

    /**
     * For type 0, onItemClicked receives 1; for type 1 it receives 2; type 2 deletes the URL. Any
     * other type does nothing.
     */
    private inner class HistoryItemAction(private val type: Int, private val item: HistoryItem): () -> Unit {

        override fun invoke() {
            when (type) {
                1 -> onItemClicked(item, 2)
                0 -> onItemClicked(item, 1)
                2 -> {
                    clearDisposable?.dispose()
                    // The delete runs on the IO scheduler. When it completes, the whole list is
                    // reloaded with loadAll, and the result goes to onHistoryChange.
                    clearDisposable = HistoryManager.getInstance()
                            .deleteUrl(item.url)
                            .subscribeOn(ioScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ActionRunnable(HistoryItemRemovedRef()))
                }
            }
        }
    }

    private inner class CopyLinkAction(
            private val activity: FragmentActivity,
            private val item: HistoryItem
    ): () -> Unit {

        override fun invoke() {
            AppUtils.copyToClipboard(activity, item.url)
        }
    }

    private inner class ShareLinkAction(
            private val activity: FragmentActivity,
            private val item: HistoryItem
    ) : () -> Unit {

        override fun invoke() {
            ShareUtils.sharePage(activity, item.url, null)
        }
    }

    private object NoOpAction : () -> Unit {

        override fun invoke() {
            // No Op operation
        }
    }

    fun showItemMenu(item: HistoryItem) {
        val activity = activity ?: return
        // Dismissing the sheet runs NoOpAction, so nothing happens.
        DialogUtils.showBottomSheet(activity, R.string.action_history, arrayOf(
                DialogAction(text = R.string.dialog_open_new_tab, action = HistoryItemAction(0, item)),
                DialogAction(text = R.string.dialog_open_background_tab, action = HistoryItemAction(1, item)),
                DialogAction(text = R.string.action_share, action = ShareLinkAction(activity, item)),
                DialogAction(text = R.string.dialog_copy_link, action = CopyLinkAction(activity, item)),
                DialogAction(text = R.string.dialog_remove_from_history, action = HistoryItemAction(2, item))
        ), action = NoOpAction)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        historyDisposable?.dispose()
        clearDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recentlyVisitedRecyclerView = view.findViewById(R.id.recently_visited_recycler_view)
        recentlyVisitedRecyclerView.layoutManager = LinearLayoutManager(context)
        noHistoryLayout = view.findViewById(R.id.no_history_layout)

        // This needs an attached context. Loaded ads go to the subclass through onAdLoaded, and
        // load failures are ignored.
        adLoader = NativeAdLoader(context!!, adUnitId, object : AdapterUpdateListener {

            override fun onUnifiedNativeAdLoaded(ads: UnifiedNativeAd) {
                onAdLoaded(ads)
            }

            override fun onAdFailedToLoad() {
            }
        })
        // Requests an ad as soon as the view exists. loadNextPage asks again once it has created
        // the adapter.
        refreshAds()
    }

    fun refreshAds() {
        adLoader?.loadAds(AdRequestFactory.create())
    }
}

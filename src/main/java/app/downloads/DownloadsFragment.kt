/*
 * Shows the downloads in a RecyclerView, or an empty-state layout when there are none, and places
 * a native ad in the list adapter. After the view is created, dependencies are injected, an ad
 * request starts and loadDownloads reads the items on the io scheduler, then builds a new adapter
 * on the main thread. Item clicks open the file under the download path. Long clicks go through
 * confirmDeleteAll, whose confirmed action clears the store and then reloads the list. Both Rx
 * subscriptions and the adapter's ad are released in onDestroy.
 */
package app.downloads

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdRequestFactory
import app.ads.NativeAdLoader
import app.adapter.DownloadListAdapter
import app.download.store.DownloadManager
import app.preference.UserPreferences
import app.ui.dialog.DialogAction
import app.ui.dialog.DialogUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject

/**
 * The fragment that lists the downloaded files.
 */
class DownloadsFragment : Fragment() {

    /**
     * Filled by the app component in onViewCreated; OpenDownloadFunction reads the download path
     * from it when an item is clicked.
     */
    @Inject
    internal lateinit var userPreferences: UserPreferences

    private lateinit var downloadsRecyclerView: RecyclerView
    private lateinit var noDownloadsLayout: LinearLayout

    private val ioScheduler = Schedulers.io()
    /**
     * Holds the pending clear-all request; it is replaced on each confirmed clear and disposed in
     * onDestroy.
     */
    private var clearSubscription: Disposable? = null
    /**
     * Holds the current list load; loadDownloads disposes the previous one first, so only the
     * newest result updates the views.
     */
    private var listSubscription: Disposable? = null

    /**
     * Rebuilt on every non-empty load; NativeAdListener stores ads in it and refreshes it, and
     * does nothing while it is null.
     */
    internal var downloadsAdapter: DownloadListAdapter? = null
    private var adLoader: NativeAdLoader? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_downloads, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any pending clear or list load so their callbacks no longer run.
        clearSubscription?.dispose()
        listSubscription?.dispose()

        // Releases the ad held by the adapter from the last non-empty load, if one was built.
        downloadsAdapter?.destroyAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any item click reaches OpenDownloadFunction, which reads the injected
        // userPreferences.
        BrowserApp.appComponent.inject(this)

        downloadsRecyclerView = view.findViewById(R.id.downloads_recycler_view)
        downloadsRecyclerView.layoutManager = LinearLayoutManager(context)
        noDownloadsLayout = view.findViewById(R.id.no_downloads_layout)

        // Loaded ads go to NativeAdListener, which hands each one to whichever adapter exists when
        // it arrives.
        adLoader = NativeAdLoader(
            context!!,
            getString(R.string.download_advanced_ad_unit_id),
            NativeAdListener(this)
        )
        adLoader?.loadAd(AdRequestFactory.create())
        loadDownloads()
    }

    internal fun loadDownloads() {
        // A detached fragment has no context to query downloads with, so the load is skipped.
        if (context == null) {
            return
        }

        listSubscription?.dispose()
        // Items are read on the io scheduler and the views are updated on the main thread.
        listSubscription = DownloadManager.getInstance().getDownloads(context!!)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { downloadItems ->
                    val activity = activity
                    // The fragment may have left its activity by the time results arrive; in that
                    // case nothing is updated.
                    if (activity != null) {
                        // A null or empty result shows the empty-state layout instead of the list.
                        if (!downloadItems.isNullOrEmpty()) {
                            // The adapter gets its own copy of the items, while the click
                            // callbacks receive the original list.
                            val copy = ArrayList(downloadItems)
                            val onItemClick =
                                OpenDownloadFunction(activity, this, downloadItems)

                            val onItemLongClick =
                                ConfirmDeleteAllFunction(
                                    this,
                                    downloadItems
                                )

                            downloadsAdapter = DownloadListAdapter(activity, copy, onItemClick, onItemLongClick)
                            downloadsRecyclerView.adapter = downloadsAdapter
                            downloadsRecyclerView.visibility = View.VISIBLE
                            noDownloadsLayout.visibility = View.GONE
                            // An ad from the request in onViewCreated that arrives before any
                            // adapter exists is dropped by NativeAdListener, so a new request is
                            // made for the adapter just attached.
                            adLoader?.loadAd(AdRequestFactory.create())
                        } else {
                            downloadsRecyclerView.visibility = View.GONE
                            noDownloadsLayout.visibility = View.VISIBLE
                        }
                    }
                }
    }

    /**
     * Requires an attached activity, because the !! throws otherwise; the dialog's second action
     * is NoOpAction, which does nothing.
     */
    internal fun confirmDeleteAll() {
        val activity = activity!!
        DialogUtils.showActionDialog(activity,
            R.string.action_downloads,
            DialogAction(R.string.dialog_delete_all_downloads) {
                // Only the newest clear is kept; when it completes, loadDownloads runs so the
                // views match the store.
                clearSubscription?.dispose()
                clearSubscription = DownloadManager.getInstance().clearDownloads()
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::loadDownloads)
            },
            NoOpAction)
    }
}

/*
 * Shows browsing history in a recycler view with a native ad slot held on its adapter. The base
 * class drives the list through three hooks. createAdapter builds the first page, appendItems adds
 * later pages, and releaseAdapter or showEmptyState resets it. The loaded flag tracks which of
 * these ran last. HistoryLayoutManager reads the three callback fields to report scroll direction
 * and page requests. The ad is destroyed whenever its adapter is replaced or the fragment is
 * destroyed.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment.history

import app.history.ui.BaseHistoryFragment
import app.adapter.HistoryListAdapter
import app.util.AppUtils
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class EmbeddedHistoryFragment : BaseHistoryFragment() {

    /**
     * Called by HistoryLayoutManager with false on a top-edge pull and with true when scrolling up
     * past the threshold.
     */
    var scrollListener: ((Boolean) -> Unit)? = null

    var onPrevPage: (() -> Unit)? = null
    var onNextPage: (() -> Unit)? = null

    /**
     * Set to true by createAdapter and to false by releaseAdapter or showEmptyState.
     */
    var loaded = false

    private var historyAdapter: HistoryListAdapter? = null

    override fun onAdLoaded(ad: UnifiedNativeAd) {
        // If no adapter exists yet, the loaded ad is dropped.
        historyAdapter?.nativeAd = ad
    }

    override val adapter: RecyclerView.Adapter<*>?
        get() = historyAdapter

    override val adUnitId: String
        get() = getString(R.string.home_advanced_ad_unit_id)

    override fun showEmptyState() {
        loaded = false

        recentlyVisitedRecyclerView.visibility = View.GONE
        // Both views are hidden, so an empty history shows neither the list nor the no-history
        // layout.
        noHistoryLayout.visibility = View.GONE
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy to free its resources.
        historyAdapter?.let { adapter ->
            // Unified Native Ad
            adapter.nativeAd?.destroy()
            adapter.nativeAd = null
        }

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager needs this fragment to read the recycler view and invoke the scroll
        // callbacks.
        recentlyVisitedRecyclerView.layoutManager = HistoryLayoutManager(this, context)

        // The !! throws if the view is created while the fragment is detached.
        val searchBarHeight = context?.resources?.getDimensionPixelSize(R.dimen.search_bar_height)!!
        // The first row is pushed down by 48dp plus the search bar height, so it starts below the
        // search bar.
        recentlyVisitedRecyclerView.addItemDecoration(
                SpacingDecoration(
                        AppUtils.dpToPx(48F) + searchBarHeight
                )
        )
    }

    override fun releaseAdapter() {
        loaded = false
        historyAdapter = null
    }

    override fun createAdapter(list: ArrayList<HistoryItem>, canThumb: Boolean): RecyclerView.Adapter<*> {
        loaded = true

        // The old adapter's ad is destroyed because the new adapter replaces it and starts without
        // an ad until onAdLoaded.
        historyAdapter?.let { adapter ->
            // Unified Native Ad
            adapter.nativeAd?.destroy()
            adapter.nativeAd = null
        }

        return HistoryListAdapter(
                activity = activity!!,
                linksList = list,
                compactMode = canThumb,
                showFavicons = true,
                onItemClicked = onItemClicked,
                onItemLongClick = { historyItem ->
                    showItemMenu(historyItem)
                },
                loadMoreListener = { onLoaded ->
                    loadNextPage(onLoaded, canThumb)
                }
        ).also {
            // Stored so that appendItems, onAdLoaded and onDestroy can reach the adapter.
            historyAdapter = it
        }
    }

    override fun appendItems(list: ArrayList<HistoryItem>) {
        // Adapter positions include ad rows, and adsUpTo(n) gives the ad rows added for n items.
        // With 10 items, adsUpTo(10)=1 and adsUpTo(15)=2, so appending 5 inserts 6 rows at
        // position 11.
        historyAdapter?.let { adapter ->
            val oldSize = adapter.itemList.size
            val oldSizeWithAds = adapter.adsUpTo(adapter.itemList.size)

            val newSizeWithAds = adapter.adsUpTo(adapter.itemList.size + list.size) - oldSizeWithAds

            adapter.itemList.addAll(list)

            adapter.notifyItemRangeInserted(oldSize + oldSizeWithAds, list.size + newSizeWithAds)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class SpacingDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val totalSize = state.itemCount
            val position = parent.getChildAdapterPosition(view)

            // Only adapter position 0 gets the top spacing; other rows, and a view with no
            // position (-1), get none.
            if (totalSize > 0 && position == 0) {
                outRect.set(0, spacingPx, 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

}

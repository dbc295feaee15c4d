/*
 * Provides the concrete history screen, backed by a HistoryAdapter that also holds native ads. The
 * adapter is built from the first page: a click opens the entry, a long click shows the item menu,
 * and its load-more callback calls loadNextPage. Later pages are appended with range-insert
 * notifications. Each newly loaded ad replaces the one held before. onDestroy destroys the held
 * ads before the base class disposes its subscriptions.
 */
package app.history.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.history.list.HistoryAdapter

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class HistoryAdFragment : BaseHistoryFragment() {

    private var historyAdapter: HistoryAdapter? = null

    override fun createAdapter(moreResults: ArrayList<HistoryItem>, hideMenu: Boolean): RecyclerView.Adapter<in RecyclerView.ViewHolder> {
        val activity = activity!!
        // A click passes 0 to onItemClicked; a long click opens the menu.
        val onItemClick = AdItemAction(0)
        val onItemLongClick = AdItemAction(1)
        // Lets the adapter ask for the next page using the hideMenu value it was created with;
        // onComplete is left out.
        val loadMore: ((hasMore: Boolean) -> Unit) -> Unit = { onLoaded ->
            loadNextPage(onLoaded, hideMenu)
        }
        historyAdapter = HistoryAdapter(activity, moreResults, true, onItemClick, onItemLongClick, loadMore)
        return historyAdapter!!
    }

    override fun appendItems(moreResults: ArrayList<HistoryItem>) {
        val adapter = historyAdapter ?: return

        // Counts are taken before setItems so the inserted range can be worked out afterwards.
        val previousItemCount = adapter.itemCount
        val previousSections = adapter.sections.keys.size
        adapter.setItems(moreResults)
        adapter.recalculateItemCount()
        // Inserted rows are new section headers plus items. For example, going from 3 to 4
        // sections with 10 items inserts 11 rows.
        val newSections = adapter.sections.keys.size - previousSections
        val totalInsertedItems = newSections + moreResults.size
        // When hasMore is true the range starts one row earlier. For example, with 21 rows before,
        // the insertion starts at 20 instead of 21.
        if (adapter.hasMore) {
            adapter.notifyItemRangeInserted(previousItemCount - 1, totalInsertedItems)
        } else {
            adapter.notifyItemRangeInserted(previousItemCount, totalInsertedItems)
        }
    }

    override val adapter: RecyclerView.Adapter<in RecyclerView.ViewHolder>?
        get() = historyAdapter

    /**
     * Clears only the reference, so adapter returns null and the next page builds a new
     * HistoryAdapter.
     */
    override fun releaseAdapter() {
        historyAdapter = null
    }

    private inner class AdItemAction(private val type: Int) : (HistoryItem) -> Unit {

        override fun invoke(item: HistoryItem) {
            when (type) {
                0 -> onItemClicked(item, 0)
                1 -> showItemMenu(item)
            }
        }
    }

    /**
     * Keeps at most one ad, destroying the one it replaces. If no adapter exists yet, the ad is
     * dropped.
     */
    override fun onAdLoaded(ad: UnifiedNativeAd) {
        val items = historyAdapter?.nativeAds ?: return
        items.forEach { it.destroy() }
        items.clear()
        items.add(ad)
        historyAdapter?.notifyDataSetChanged()
    }

    override val adUnitId: String
        get() = getString(R.string.history_advanced_ad_unit_id)

    override fun showEmptyState() {
        recentlyVisitedRecyclerView.visibility = View.GONE
        noHistoryLayout.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Destroys and clears the adapter's ads before the base class disposes its subscriptions; null
     * entries are skipped.
     */
    override fun onDestroy() {
        historyAdapter?.let { adapter ->
            for (ad in adapter.nativeAds) {
                ad?.destroy()
            }
            adapter.nativeAds.clear()
        }
        super.onDestroy()
    }
}

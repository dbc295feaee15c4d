/*
 * Builds the home history list on top of HistoryAdapterBase and reserves the first two positions
 * for a top ad and a frequently visited block. Creating the frequently visited holder starts an Rx
 * load: history is loaded, FaviconFetchFunction fills in favicons, and FrequentlyVisitedUpdater
 * pushes the result into the view on the main thread. Plain history rows are created and bound by
 * the onCreateHistoryItemViewHolder and onBindHistoryItemViewHolder pair, whose listeners route to
 * the constructor callbacks.
 */
package app.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.store.HistoryManager
import app.util.DateFormatter
import app.util.ThemeUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.FrequentlyVisitedView
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.ads.NoTabsAdvancedAdView
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class HistoryListAdapter(
    activity: Activity,
    linksList: ArrayList<HistoryItem>,
    val compactMode: Boolean,
    val showFavicons: Boolean,
    val onItemClicked : (HistoryItem, Int) -> Unit,
    val onItemLongClick : (HistoryItem) -> Unit,
    loadMoreListener : (cb : (Boolean) -> Unit) -> Unit) : HistoryAdapterBase<HistoryItem, HistoryListAdapter.HistoryItemViewHolder>(activity, linksList, 10, 2, true, loadMoreListener) {
    /**
     * The history load is subscribed on this scheduler, which keeps the load off the main thread.
     */
    val computationScheduler : Scheduler = Schedulers.computation()

    /**
     * Set when the frequently visited holder is created and null until then;
     * FrequentlyVisitedUpdater skips its update while it is null.
     */
    var frequentlyVisitedView : FrequentlyVisitedView? = null
    /**
     * Only one history subscription is kept, and each new frequently visited holder replaces it.
     */
    var disposable : Disposable? = null

    // Position 0 holds the top ad (type 4), position 1 the frequently visited view (type 3).
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> 4
            1 -> 3
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType) {
            3 -> {
                val rootView = layoutInflater.inflate(R.layout.layout_frequently_visited_container_item, parent, false)
                val viewHolder = FrequentlyVisitedViewHolder(rootView)
                frequentlyVisitedView = viewHolder.frequentlyVisitedView

                val context = viewHolder.itemView.context

                // Disposing first stops an earlier load from writing into a view that this new
                // holder has replaced.
                disposable?.dispose()

                // subscribeOn moves the load onto the computation scheduler. observeOn delivers
                // the favicon-filled list on the main thread, where views may be touched.
                disposable = HistoryManager.getInstance().loadHistory(context, null, null).subscribeOn(
                    computationScheduler).flatMapObservable(FaviconFetchFunction(context)).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(FrequentlyVisitedUpdater(this))

                return viewHolder
            }

            4 -> {
                val rootView = layoutInflater.inflate(R.layout.layout_home_top_ad, parent, false)
                val vh = TopAdViewHolder(rootView)

                val context = vh.itemView.context

                // The ad is requested once per created holder, with the theme's mainBackground
                // colour as the background.
                vh.adView.loadAd(context.getString(R.string.home_top_advanced_ad_unit_id), ThemeUtils.themeColor(context, R.attr.mainBackground))

                return vh
            }
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }


    fun onCreateHistoryItemViewHolder(parent: ViewGroup) =
        HistoryItemViewHolder(layoutInflater.inflate(R.layout.layout_recently_visited_item, parent, false))

    fun onBindHistoryItemViewHolder(holder: HistoryItemViewHolder, position: Int) {
        // position indexes itemList directly, so the caller must pass an index into the list
        // rather than a raw adapter position.
        val item = itemList[position]
        holder.titleView.text = item.title
        holder.linkView.text = item.url
        holder.timeView.text = DateFormatter.getPrettyDateTime(item.timeOfLastVisit, false)
        // showFavicons is fixed for the adapter's life, so a favicon hidden here never has to be
        // made visible again on a recycled row.
        if (showFavicons) {
            holder.favicon.setImageBitmap(item.bitmap)
        } else {
            holder.favicon.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(HistoryItemClickListener(this, item))
        holder.itemView.setOnLongClickListener(HistoryItemLongClickListener(this, item))
    }

    /**
     * Holds the view that FrequentlyVisitedUpdater fills once history has loaded.
     */
    inner class FrequentlyVisitedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val frequentlyVisitedView : FrequentlyVisitedView = view.findViewById(R.id.frequently_visited_view)
    }

    inner class TopAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adView : NoTabsAdvancedAdView = view.findViewById(R.id.no_tabs_ad)
    }

    inner class HistoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val favicon : ImageView = view.findViewById(R.id.faviconTab)
        var titleView: TextView = view.findViewById(R.id.tab_title_tv)
        var linkView: TextView = view.findViewById(R.id.tab_link_tv)
        var timeView: TextView = view.findViewById(R.id.time_tv)
    }
}

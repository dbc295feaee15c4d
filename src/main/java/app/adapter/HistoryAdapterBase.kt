/*
 * Adapter for a paged list that mixes items, native ad rows and a trailing progress row.
 * getItemCount and getItemViewType lay out the rows, and onBindViewHolder maps item rows back to
 * itemList indexes. Binding the progress row asks loadCompletedListener for more data, handing it
 * a LoadMoreCallback that clears loadingMore and may drop the progress row. Item rows are created
 * and bound by casting this adapter to HistoryListAdapter, so any other subclass fails with
 * ClassCastException.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.ads.InListAdvancedAdView

import app.util.ThemeUtils


abstract class HistoryAdapterBase<ItemType, VH : RecyclerView.ViewHolder>(
    activity: Activity,
    val itemList: ArrayList<ItemType>,
    private val itemsPerAd: Int,
    private val minItemsForAds: Int,
    private val hasFooter: Boolean,
    private val loadCompletedListener: ((Boolean) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val layoutInflater = LayoutInflater.from(activity)
    /**
     * When true, the last row is a progress row; LoadMoreCallback sets it false once no more items
     * remain.
     */
    var showProgressItem = true
    var nativeAd: UnifiedNativeAd? = null
    /**
     * True from a load-more request until its LoadMoreCallback runs.
     */
    var loadingMore = false
    
    private val adViews = ArrayList<InListAdvancedAdView>()

    fun hasEnoughItemsForAds(): Boolean = itemList.size >= minItemsForAds

    /**
     * For example, with itemsPerAd 10, no footer, the progress row and 25 items: 1 + 25 +
     * adsUpTo(25) = 1 + 25 + 3 = 29 rows.
     */
    override fun getItemCount() = (if (showProgressItem) 1 else 0) + (if (hasFooter) 2 else 0) + if (hasEnoughItemsForAds()) {
        itemList.size + adsUpTo(itemList.size)
    } else {
        itemList.size
    }

    /**
     * Whole ads before position, plus one. For example, 25 with itemsPerAd 10 gives 2 + 1 = 3;
     * LoadMoreCallback reuses it to find the progress row.
     */
    fun adsUpTo(position: Int) = (position.toDouble() / itemsPerAd.toDouble()).toInt() + 1

    /**
     * Type 2 is the last row while showProgressItem is set, type 1 is an ad and type 0 is an item.
     * The first ad sits at 2 with hasFooter, otherwise at 0, then one after every itemsPerAd items.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = if (hasEnoughItemsForAds()) {
            if (position == itemCount - 1 && showProgressItem) {
                2
            } else {
                val showAd = position >= (if (hasFooter) 2 else 0) && (position - (if (hasFooter) 2 else 0)) % (itemsPerAd + 1) == 0
                if (showAd) 1 else 0
            }
        } else {
            if (position == itemCount - 1 && showProgressItem) {
                2
            } else {
                0
            }
        }

        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                // Subtracts the two rows counted with hasFooter, then the ads before this row,
                // using the same rounding as AdSlotAdapter.getRealPosition. For example, with
                // itemsPerAd 10 and no footer, position 12 gives 12 / 11 = 1.09, rounded to 2, so
                // index 10, since ads fill positions 0 and 11.
                var realPosition = position - (if (hasFooter) 2 else 0)
                if (hasEnoughItemsForAds()) {
                    val adsBefore = realPosition.toDouble() / (itemsPerAd + 1).toDouble()
                    realPosition -= try {
                        adsBefore.toString().toInt()
                    } catch (e: NumberFormatException) {
                        (adsBefore + 1).toInt()
                    }
                }
                (this as HistoryListAdapter).onBindHistoryItemViewHolder(holder as HistoryListAdapter.HistoryItemViewHolder, realPosition)
            }
            1 -> if (holder is AdViewHolder) {
                nativeAd?.let { holder.adView.bindNativeAd(it) }
            }
            // Binding the progress row requests the next page. loadingMore blocks repeat requests
            // until LoadMoreCallback clears it, and an empty list requests nothing.
            2 -> if (!loadingMore && itemList.isNotEmpty()) {
                loadingMore = true
                loadCompletedListener(LoadMoreCallback(this))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> layoutInflater.inflate(R.layout.layout_ads_view_holder, parent, false)
                .let { AdViewHolder(it).also { adViews.add(it.adView) } }
        2 -> parent.context.let { c ->
            val progressBar = ProgressBar(c)
            // Full width, with height fitted to the progress bar.
            progressBar.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            progressBar
        }
            .let { ProgressViewHolder(it) }
        else -> (this as HistoryListAdapter).onCreateHistoryItemViewHolder(parent)
    }

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adView: InListAdvancedAdView = view.findViewById(R.id.adView)
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Paints the progress row with the theme's mainBackground color.
            itemView.setBackgroundColor(ThemeUtils.themeColor(itemView.context, R.attr.mainBackground))
        }
    }
}

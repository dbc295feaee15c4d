/*
 * Interleaves native ad rows among a list of items once the list reaches minItemsForAds.
 * getItemViewType marks an ad at firstAdPosition and then one after every itemsPerAd items.
 * getRealPosition removes those ad slots to find the itemList index that subclasses bind through
 * bindItemViewHolder. Ad rows share the single nativeAd, bound when each ad holder is bound and
 * released by destroyAd.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.ads.InListAdvancedAdView

import kotlin.math.ceil

abstract class AdSlotAdapter<ItemType, VH : RecyclerView.ViewHolder>(
    activity: Activity,
    val itemList: ArrayList<ItemType>,
    private val itemsPerAd: Int,
    private val minItemsForAds: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val layoutInflater = LayoutInflater.from(activity)
    var nativeAd: UnifiedNativeAd? = null

    /**
     * Adapter position of the first ad slot; the row count, the view types and the index mapping
     * all offset by it.
     */
    private val firstAdPosition = 2
    private val adViews = ArrayList<InListAdvancedAdView>()

    /**
     * Maps an adapter position, which counts ad slots, to an itemList index. The parse always
     * fails on the decimal string, so the catch rounds up. For example, with itemsPerAd 10,
     * position 15 gives 13 / 11 = 1.18, which becomes 2, so the index is 13.
     */
    fun getRealPosition(position: Int): Int {
        var realPosition = position
        if (hasEnoughItemsForAds()) {
            val adsBefore = (position.toDouble() - firstAdPosition.toDouble()) / (itemsPerAd + 1).toDouble()
            realPosition = position - try {
                adsBefore.toString().toInt()
            } catch (e: NumberFormatException) {
                (adsBefore + 1).toInt()
            }
        }

        return realPosition
    }

    fun hasEnoughItemsForAds(): Boolean = itemList.size >= minItemsForAds

    /**
     * Item count plus ad slots. For example, with itemsPerAd 10 and 15 items, ceil(13 / 10) adds 2
     * ads, at positions 2 and 13, giving 17 rows.
     */
    override fun getItemCount() = if (hasEnoughItemsForAds()) {
        itemList.size + ceil(
            ((itemList.size.toDouble() - firstAdPosition.toDouble()) / itemsPerAd.toDouble())
        ).toInt() + if (itemList.size % 10 == 2) 1 else 0
    } else {
        itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // An ad slot at firstAdPosition, then one after every itemsPerAd items.
        val isAd = hasEnoughItemsForAds() && position >= firstAdPosition && (position - firstAdPosition) % (itemsPerAd + 1) == 0
        return if (isAd) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> bindItemViewHolder(holder as VH, getRealPosition(position))
            // Ad rows stay empty while nativeAd is null; assigning it later shows only in ad rows
            // bound after that.
            1 -> if (holder is HistoryAdapterBase.AdViewHolder) {
                nativeAd?.let { holder.adView.bindNativeAd(it) }
            }
        }
    }

    abstract fun bindItemViewHolder(holder: VH, position: Int)

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> layoutInflater.inflate(R.layout.layout_ads_view_holder, parent, false)
                .let { HistoryAdapterBase.AdViewHolder(it).also { adViews.add(it.adView) } }

        else -> createItemViewHolder(parent, viewType)
    }


    /**
     * Later binds leave ad rows empty until a new nativeAd is assigned.
     */
    fun destroyAd() {
        nativeAd?.destroy()
        nativeAd = null
    }
}

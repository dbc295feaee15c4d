/*
 * Lays out grouped items as one flat RecyclerView list: each section contributes a header row
 * followed by its items. An ad row is inserted after the second item overall and after every tenth
 * item from there, and a loading row sits at the end while hasMore is true. recalculateItemCount,
 * getItemViewType and the position searches in onBindViewHolder each rebuild this layout from
 * sections, so all of them must follow the same ad rule. Binding the loading row calls
 * loadCompletedListener, whose LoadCompletedCallback resets the paging flags. Binding assumes a
 * HistoryAdapter subclass with String headers and HistoryItem objects.
 */
package app.adapter

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.history.list.HistoryAdapter
import app.history.list.HistoryClickListener
import app.history.list.HistoryLongClickListener
import app.util.DateFormatter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.ads.InListAdvancedAdView

// View types: 1 item, 2 section header, 3 loading indicator, 4 ad.
abstract class SectionedListAdapter<HeaderModel, ObjectModel>(context: Context, data : List<ObjectModel>, val loadCompletedListener : ((Boolean) -> Unit) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater = LayoutInflater.from(context)

    /**
     * Cached row count, which is stale after sections or hasMore change until recalculateItemCount
     * runs.
     */
    var totalItemCount = 0

    /**
     * True while a page request is outstanding, so repeated binds of the loading row do not
     * request twice.
     */
    var loadingRequested = false
    val adStartOffset = 2
    var hasMore = true

    /**
     * The insertion order of this map is the display order of the sections.
     */
    val sections = LinkedHashMap<HeaderModel, ArrayList<ObjectModel>>()
    val adViews = ArrayList<InListAdvancedAdView>()
    /**
     * Bound to ad rows by position modulo the list size; ad rows stay empty while this list is
     * empty.
     */
    val nativeAds = ArrayList<UnifiedNativeAd>()

    /**
     * setItems runs from this constructor, before any subclass property initializers have run.
     */
    init {
        setItems(data)

        recalculateItemCount()
    }

    /**
     * Fills [sections] with the given items.
     */
    abstract fun setItems(list: List<ObjectModel>)

    /**
     * Example: three sections with 25 items and hasMore true give 3 + 25 + 1 = 29 rows. Ads follow
     * items 2, 12 and 22, since (25 - 2) / 10 + 1 = 3, so the total is 32. Below two items the
     * integer division truncates toward zero and no ad is counted.
     */
    fun recalculateItemCount() {
        var sectionCount = 0
        var objectCount = 0

        for(section in sections) {
            sectionCount++
            objectCount += section.value.size
        }

        var totalCount = sectionCount + objectCount

        if (hasMore) {
            totalCount++
        }

        var offset = 0

        if(objectCount >= adStartOffset) {
            offset = 1
        }

        val adCount = ((objectCount - adStartOffset) / 10) + offset

        totalItemCount = totalCount + adCount

    }

    override fun getItemCount() = totalItemCount

    override fun getItemViewType(position: Int): Int {

        // While more data may follow, the loading row is always the final position.
        var lastViewPositionIsLoading = hasMore && position == totalItemCount - 1

        if(lastViewPositionIsLoading) {
            return 3
        }

        var itemPosition = 0
        var objectCount = 0


        // Walks rows in the same order recalculateItemCount counts them: header, each item, then
        // an ad after a qualifying item. objectCount runs across sections, so ad spacing ignores
        // section boundaries.
        for(section in sections) {
            if(position == itemPosition) {
                return 2
            }

            itemPosition++

            for (item in section.value) {
                if (position == itemPosition) {
                    return 1
                }

                objectCount++
                itemPosition++

                // An ad follows the adStartOffset-th object and then every tenth one.
                if(objectCount == adStartOffset || objectCount > 0 && (objectCount - adStartOffset) % 10 == 0) {
                    if (position == itemPosition) {
                        return 4
                    }
                    itemPosition++
                }

            }
        }

        // Any position the walk does not match falls back to the item type.
        return 1
    }

    /**
     * Scratch value reused by the header search in onBindViewHolder.
     */
    var headerCounter = 1

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            2 -> {
                // objectCount counts the header and item rows before the current section, and
                // objectCountS counts only items. headerCounter turns objectCountS into the number
                // of ads placed before this header.
                var objectCount = 0
                var objectCountS = 0
                var header: HeaderModel? = null

                for(section in sections) {
                    headerCounter = 0

                    if(objectCountS >= adStartOffset) {
                        headerCounter++
                    }

                    headerCounter += (objectCountS - adStartOffset) / 10

                    // Example: with sections of 5 and 3 items, the second header has 5 items
                    // before it, so 1 ad, plus 6 earlier header and item rows, which puts it at
                    // position 7.
                    if(position == headerCounter + objectCount) {
                        header = section.key
                        break
                    }

                    objectCount++
                    objectCount += section.value.size
                    objectCountS += section.value.size
                }

                if (header != null) {
                    // Throws ClassCastException unless HeaderModel values are Strings.
                    var headerText = header as String

                    @Suppress("NAME_SHADOWING") val holder = holder as HistoryAdapter.HeaderViewHolder
                    holder.headerText.text = headerText

                    var paddingTop = 0

                    // Only the first header gets 16dp of top padding; the others are reset to 0
                    // because holders are recycled.
                    if(position == 0) {
                        paddingTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    holder.headerText.setPadding(holder.headerText.paddingLeft,
                        paddingTop,
                        holder.headerText.paddingRight,
                        holder.headerText.paddingBottom)
                }

            }

            3 -> {
                // Nothing is requested while sections is empty.
                if(!loadingRequested  && sections.isNotEmpty()) {
                    loadingRequested = true
                    loadCompletedListener(LoadCompletedCallback(this))
                }
            }

            4 -> {
                if (holder is HistoryAdapterBase.AdViewHolder) {
                    // Example: with 3 loaded ads, position 15 picks index 0.
                    val adViewPos = if(nativeAds.isNotEmpty()) {
                        position % nativeAds.size
                    } else {
                        position
                    }

                    nativeAds.getOrNull(adViewPos)?.let { ad ->
                        holder.adView.bindNativeAd(ad)

                    }
                }
            }

            else -> {
                var item: ObjectModel? = null

                var sectionCount = 0
                var objectCount = 0


                // For each item, adOffset is the number of ads placed before it, computed with the
                // same rule as recalculateItemCount.
                sectionLoop@ for(section in sections) {
                    sectionCount++

                    var sectionIndex = 0

                    for (sectionItem in section.value) {
                        val countBefore = objectCount + sectionIndex
                        val adOffset = (if(countBefore >= adStartOffset) { 1 } else { 0 }) + ((countBefore - adStartOffset) / 10)

                        // Example: with sections of 5 and 3 items, position 4 is the third item.
                        // It matches as sectionCount 1 + index 2 + 1 ad = 4, and the lookup index
                        // is 4 - 0 - 1 - 1 = 2.
                        if(position == sectionCount + objectCount + sectionIndex + adOffset) {
                            item = section.value[position - objectCount - adOffset - sectionCount]
                            break@sectionLoop
                        }

                        sectionIndex++
                    }

                   objectCount += section.value.size
                }

                // These casts and item!! throw if the subclass is not HistoryAdapter or no item
                // matched the position.
                val historyAdapter = this as HistoryAdapter
                val historyItem = item!! as HistoryItem

                @Suppress("NAME_SHADOWING") val holder = holder as HistoryAdapter.HistoryItemViewHolder

                holder.title.text = historyItem.title
                if (historyItem.url.isEmpty()) {
                    holder.linkView.text = ""
                } else {
                    holder.linkView.text = historyItem.url
                }
                holder.time.text = DateFormatter.getPrettyDateTime(historyItem.timeOfLastVisit, true)

                if(historyAdapter.grouped) {
                    holder.favicon.setImageBitmap(historyItem.bitmap)
                } else {
                    holder.favicon.visibility = View.GONE
                }

                holder.itemView.setOnClickListener(HistoryClickListener(historyAdapter, historyItem))
                holder.itemView.setOnLongClickListener(HistoryLongClickListener(historyAdapter, historyItem))

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        when(viewType) {
            2 -> {
                val rootView = inflater.inflate(R.layout.layout_history_header, parent, false)
                return HistoryAdapter.HeaderViewHolder(rootView)
            }
            3 -> {
                val context = parent.context

                // The loading row is a bare full-width ProgressBar built in code, with no layout
                // file.
                return LoadingViewHolder(ProgressBar(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                })

            }
            4 -> {
                val rootView = inflater.inflate(R.layout.layout_ads_view_holder, parent, false)
                val adViewHolder = HistoryAdapterBase.AdViewHolder(rootView)
                // Every ad view created here is recorded in adViews.
                adViews.add(adViewHolder.adView)
                return adViewHolder
            }
            else -> {
                val rootView = inflater.inflate(R.layout.layout_recently_visited_item, parent, false)
                return HistoryAdapter.HistoryItemViewHolder(rootView)
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

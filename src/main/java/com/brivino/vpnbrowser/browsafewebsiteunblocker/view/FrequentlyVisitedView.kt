/*
 * Shows up to ten history entries, one per host key, in a five-column grid that does not scroll.
 * showGroupedHistory groups the input by UrlHelper.getHostKey and sorts each group with
 * HistoryItemComparator. It keeps the first item of each group, caps the list at ten and then
 * builds a new adapter. The progress bar in the layout stays visible until that first call.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.history.list.FrequentlyVisitedAdapter
import app.sort.HistoryItemComparator
import app.util.UrlHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

public class FrequentlyVisitedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.autoCompleteTextViewStyle
) : LinearLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView
    private var progressBar: ProgressBar
    /**
     * Only set inside showGroupedHistory; it is replaced with a new adapter on every call.
     */
    private lateinit var frequentlyVisitedAdapter: FrequentlyVisitedAdapter

    public fun showGroupedHistory(list: List<HistoryItem>, darkTheme: Boolean, onItemClicked: (HistoryItem, Int) -> Unit) {
        // Group the items by URL key, then keep the first item of each sorted group, at most ten.
        val groupedItems = HashMap<String, ArrayList<HistoryItem>>()
        val reducedItems = ArrayList<HistoryItem>()
        for (historyItem in list) {
            // Entries with the same key fall into one group, so two visits that map to the same
            // key give one tile.
            val key = UrlHelper.getHostKey(historyItem.url)
            if (groupedItems.containsKey(key)) {
                groupedItems[key]?.add(historyItem)
            } else {
                val newList = ArrayList<HistoryItem>()
                newList.add(historyItem)
                groupedItems[key] = newList
            }
        }

        // The groups come out in the HashMap's iteration order, which is unspecified, so the ten
        // kept are not ranked across groups.
        for ((_, value) in groupedItems) {
            Collections.sort(value, HistoryItemComparator())
            // Each group holds at least the item that created it, so index 0 always exists.
            reducedItems.add(value[0])
        }

        // For example, 14 groups give a list size of 10, 3 groups give 3, and an empty input gives
        // 0 and an empty grid.
        val listSize = if (reducedItems.size < 10) reducedItems.size else 10
        val cutDownList = ArrayList<HistoryItem>(listSize)
        for (n in 0 until listSize) {
            cutDownList.add(reducedItems[n])
        }

        frequentlyVisitedAdapter = FrequentlyVisitedAdapter(context, cutDownList, onItemClicked, darkTheme)
        recyclerView.adapter = frequentlyVisitedAdapter
        // The progress bar is hidden even when the list is empty.
        progressBar.visibility = View.GONE
    }

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.frequently_visitied_layout, this, true)

        recyclerView = findViewById(R.id.frequently_visited_recyclerview)
        progressBar = findViewById(R.id.progress)

        // With 5 columns and scrolling turned off, the ten tiles at most fill two rows.
        recyclerView.layoutManager = object : GridLayoutManager(context, 5) {

            override public fun canScrollVertically(): Boolean {
                return false
            }

            override public fun canScrollHorizontally(): Boolean {
                return false
            }

        }
    }

}

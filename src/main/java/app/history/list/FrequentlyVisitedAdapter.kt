/*
 * Shows a fixed row of ten tiles for frequently visited history items. The list is sorted once at
 * construction with HistoryItemComparator, and tile positions map straight to list indexes.
 * Positions past the end of the list get a placeholder tile with the launcher icon and a
 * do-nothing click listener. Real tiles show the item's title and favicon and route clicks through
 * ItemClickListener to onItemClicked. When darkTint is set, each holder tints its tile background
 * once, when it is created.
 */
package app.history.list

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.sort.HistoryItemComparator
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import java.util.Collections

internal class FrequentlyVisitedAdapter(context: Context,
                                        public var items: MutableList<HistoryItem>,
                                        val onItemClicked: (HistoryItem, Int) -> Unit,
                                        val darkTint: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val emptyText = context.getString(R.string.empty)

    init {
        // Collections.sort sorts the passed list in place, so the caller's list is reordered as
        // well; a list assigned to items later is shown in the order given.
        Collections.sort(items, HistoryItemComparator())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LinkViewHolder(inflater.inflate(R.layout.layout_frequently_visited_item, parent, false), darkTint)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as LinkViewHolder
        // With three items, positions 3 to 9 take this branch; each field is set on both branches
        // because recycled holders keep their earlier contents.
        if (position >= items.size) {
            item.title.text = emptyText
            item.icon.setImageResource(R.mipmap.ic_launcher)
            item.rootView.setOnClickListener(EmptyClickListener)
        } else {
            val history = items[position]
            item.title.text = history.title
            history.bitmap?.let {
                item.icon.setImageBitmap(it)
            } ?: item.icon.setImageResource(R.mipmap.ic_launcher)
            item.rootView.setOnClickListener(ItemClickListener(this, history))
        }
    }

    /**
     * Items beyond the tenth are never shown.
     */
    override fun getItemCount(): Int {
        // fixed number of tiles; positions past the list show a placeholder
        return 10
    }

    internal class LinkViewHolder(public val rootView: View, darkTint: Boolean) : RecyclerView.ViewHolder(rootView) {
        val icon: ImageView = itemView.findViewById(R.id.link_icon)
        val background: ImageView = itemView.findViewById(R.id.link_background)
        val title: TextView = itemView.findViewById(R.id.link_title)

        init {
            if (darkTint) {
                // SRC_IN replaces the background's colour with the tint while keeping its shape.
                background.setColorFilter(ContextCompat.getColor(itemView.context, R.color.dark_secondary_background), PorterDuff.Mode.SRC_IN)
            }
        }

    }
}

/*
 * Binds one row per tab the tabs manager holds, filling it with the title, address and favicon of
 * the tab at that position. Row clicks, delete presses and long presses are passed on as adapter
 * positions through three replaceable callbacks, which start as no-ops. The row whose tab is the
 * manager's current tab has its background transition started during binding.
 */
package app.adapter.tabs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.tabs.TabBackgroundDrawable
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager

/**
 * The rows of the tabs dialog: one per open tab, the current one highlighted.
 */
class TabsAdapter(private val context: Context, private val tabsManager: TabsManager) :
    RecyclerView.Adapter<TabsAdapter.TabViewHolder>() {

    var useWhiteText = false
    var onTabSelected: (position: Int) -> Unit = {}
    var onTabClosed: (position: Int) -> Unit = {}
    var onTabLongClicked: (position: Int) -> Unit = {}

    override fun getItemCount(): Int = tabsManager.tabCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        TabViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tab_list_item, parent, false))

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // A position that has no tab returns early and leaves the holder showing whatever it was
        // last bound to.
        val tab = tabsManager.getTab(position) ?: return
        holder.titleView.text = tab.title
        holder.urlView?.text = tab.url
        holder.favicon.setImageBitmap(tab.favicon)
        if (useWhiteText) {
            holder.titleView.setTextColor(Color.WHITE)
            holder.urlView?.setTextColor(Color.WHITE)
        }
        // Each bind sets a fresh drawable, so the transition is started only on the current tab's
        // row and never carried over by a recycled row.
        val background = TabBackgroundDrawable(context)
        holder.background.background = background
        if (tab === tabsManager.currentTab) background.startTransition(0)
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val favicon: ImageView = itemView.findViewById(R.id.faviconTab)
        val titleView: TextView = itemView.findViewById(R.id.tab_title_tv)
        val urlView: TextView? = itemView.findViewById(R.id.tab_link_tv)
        val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)
        val background: LinearLayout = itemView.findViewById(R.id.tab_item_background)

        init {
            // The position is read at click time, so it reflects rows moved since binding. While a
            // layout is pending it can be NO_POSITION (-1), and that value is passed on as it is.
            itemView.setOnClickListener { onTabSelected(adapterPosition) }
            deleteButton.setOnClickListener { onTabClosed(adapterPosition) }
            itemView.setOnLongClickListener {
                onTabLongClicked(adapterPosition)
                true
            }
        }
    }
}

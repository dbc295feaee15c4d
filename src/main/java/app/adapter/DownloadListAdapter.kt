/*
 * Shows download entries through the AdSlotAdapter base, which receives the list and the values 10
 * and 2. Rows are inflated by createItemViewHolder and filled by bindItemViewHolder. The click and
 * long-click listeners attached during binding route back to the constructor callbacks.
 */
package app.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.download.store.DownloadItem
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class DownloadListAdapter(activity: Activity,
                          val downloadList: ArrayList<DownloadItem>,
                          val onItemClick : (DownloadItem) -> Unit,
                          val onItemLongClick : (DownloadItem) -> Unit) : AdSlotAdapter<DownloadItem, DownloadListAdapter.DownloadViewHolder>(activity, downloadList, 10, 2) {

    override fun bindItemViewHolder(holder: DownloadViewHolder, position: Int) {
        // Ends any pressed or ripple drawable animation left over from the item that the recycled
        // row showed before.
        holder.itemView.jumpDrawablesToCurrentState()

        val item = downloadList[position]

        holder.name.text = item.name
        holder.details.text = item.details
        holder.icon.setImageDrawable(item.icon)

        // New listener objects are attached on each bind, so a recycled row never fires for the
        // item it showed before.
        holder.itemView.setOnClickListener(DownloadClickListener(this,item))
        holder.itemView.setOnLongClickListener(DownloadLongClickListener(this,item))
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val rootView = layoutInflater.inflate(R.layout.layout_download_list_item, parent, false)
        return DownloadViewHolder(rootView)
    }

    /**
     * Looks up the three child views once per inflated row, so binding needs no findViewById
     * calls.
     */
    class DownloadViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val icon : AppCompatImageView = itemView.findViewById(R.id.file_icon)
        val name : TextView = itemView.findViewById(R.id.file_name)
        val details : TextView = itemView.findViewById(R.id.file_details)
    }
}

/*
 * Binds bookmark rows, folders and pages, into the ad-slot list of AdSlotAdapter, with one ad per
 * 10 items once there are at least 2. Page rows without a cached bitmap show a default icon and
 * start an asynchronous favicon fetch. The fetch's FaviconConsumer draws the result only if the
 * row's favicon tag still matches the page URL. Clicks go through HistoryItemClickListener, and
 * long presses go through BookmarkViewHolder, which maps its adapter position back to an itemList
 * index.
 */
package app.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import app.util.FaviconLoader
import app.util.ThemeUtils
import unnamed.HistoryItemClickListener

class BookmarkListAdapter(
    private val activity: Activity,
    private val onItemLongClickListener: (item: HistoryItem) -> Boolean,
    val onItemClickListener: (item: HistoryItem) -> (Unit),
    val onDeleteClickListener: (item: HistoryItem) -> Unit,
    tinted: Boolean
) :
    AdSlotAdapter<HistoryItem, BookmarkListAdapter.BookmarkViewHolder>(activity, ArrayList(), 10, 2) {
    /**
     * Loaded once per adapter and reused by every folder row and every page row still waiting for
     * a favicon.
     */
    private val webpageIcon = ThemeUtils.loadIcon(activity, R.drawable.ic_webpage, tinted)
    private val folderIcon = ThemeUtils.loadIcon(activity, R.drawable.ic_folder, tinted)
    internal val faviconDisposables = CompositeDisposable()

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.layout_tab_list_item, parent, false)
        return BookmarkViewHolder(view, this, onItemLongClickListener)
    }

    override fun bindItemViewHolder(holder: BookmarkViewHolder, position: Int) {
        val itemView = holder.itemView
        // Skips state-change animations left over from the row's previous binding.
        itemView.jumpDrawablesToCurrentState()
        //Configure the bookmark row
        val item = itemList[position]
        holder.titleView.text = item.title
        // A fetch still pending for the row's previous item no longer matches.
        holder.favicon.tag = null
        if (item.isFolder) {
            holder.favicon.setImageBitmap(folderIcon)
            holder.urlView?.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the button's space in the row.
            holder.deleteButton.visibility = View.INVISIBLE
        } else {
            //Load the favicon, if there is one
            holder.urlView?.text = item.url
            holder.urlView?.visibility = View.VISIBLE
            if (item.bitmap == null) {
                holder.favicon.setImageBitmap(webpageIcon)
                // FaviconConsumer compares this tag with the hash of its URL before drawing the
                // fetched icon.
                holder.favicon.tag = item.url.hashCode()
                val url = item.url
                // The fetch runs on the computation scheduler and the result is delivered on the
                // main thread. The subscription is kept in faviconDisposables, which the fragment
                // clears when it is destroyed.
                faviconDisposables.add(FaviconLoader.instance.fetchFavicon(holder.itemView.context, url)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FaviconConsumer(holder, url, item)))
            } else {
                // A bitmap cached on the item by an earlier fetch is reused without fetching
                // again.
                holder.favicon.setImageBitmap(item.bitmap)
            }
            //Configure the delete button for each bookmark
            holder.deleteButton.visibility = View.VISIBLE
            // Row click and delete both use HistoryItemClickListener, built with different first
            // arguments and the bound item.
            holder.deleteButton.setOnClickListener(HistoryItemClickListener(0, this, item))
        }
        itemView.setOnClickListener(HistoryItemClickListener(1, this, item))
    }

    /**
     * Long presses on the background layout and on the row itself both reach onLongClick.
     */
    class BookmarkViewHolder(itemView: View, private val adapter: BookmarkListAdapter, private val onItemLongClickListener: (HistoryItem) -> Boolean) : View.OnLongClickListener,
        RecyclerView.ViewHolder(itemView) {
        val favicon: ImageView = itemView.findViewById(R.id.faviconTab)
        val titleView: TextView = itemView.findViewById(R.id.tab_title_tv)
        val urlView: TextView? = itemView.findViewById(R.id.tab_link_tv)
        val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)
        val background: LinearLayout = itemView.findViewById(R.id.tab_item_background)

        init {
            background.setOnLongClickListener(this)
            itemView.setOnLongClickListener(this)
        }


        override fun onLongClick(v: View): Boolean {
            val position = adapterPosition
            // NO_POSITION means the holder is no longer laid out for an item, so the press is not
            // consumed.
            if (position != RecyclerView.NO_POSITION) {
                // adapterPosition counts ad slots, so getRealPosition converts it to the itemList
                // index.
                val item = adapter.itemList[adapter.getRealPosition(position)]
                return onItemLongClickListener.invoke(item)
            }
            return false
        }
    }
}

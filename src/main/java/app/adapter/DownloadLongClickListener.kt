/*
 * Forwards a long press on a download row to the adapter's onItemLongClick callback and returns
 * true, which consumes the event.
 */
package app.adapter

import android.view.View
import app.download.store.DownloadItem

class DownloadLongClickListener(val adapter : DownloadListAdapter, val item : DownloadItem) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        adapter.onItemLongClick(item)
        return true
    }
}

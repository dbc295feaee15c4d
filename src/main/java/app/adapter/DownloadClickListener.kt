/*
 * Forwards a tap on a download row to the adapter's onItemClick callback with that row's item.
 */
package app.adapter

import android.view.View
import app.download.store.DownloadItem

class DownloadClickListener(val adapter: DownloadListAdapter, val item: DownloadItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClick(item)
    }
}

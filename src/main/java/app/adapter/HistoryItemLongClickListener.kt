/*
 * Forwards a long press on a history row to the adapter's onItemLongClick callback and returns
 * true, so the press is consumed.
 */
package app.adapter

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class HistoryItemLongClickListener(val adapter: HistoryListAdapter, val item: HistoryItem) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        adapter.onItemLongClick(item)

        return true
    }
}

/*
 * Forwards a tap on a history row to the adapter's onItemClicked callback, always passing 0 as the
 * second argument.
 */
package app.adapter

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class HistoryItemClickListener(val adapter: HistoryListAdapter, val item: HistoryItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClicked(item, 0)
    }
}

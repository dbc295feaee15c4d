/*
 * Forwards a long press on a history row to the adapter's onItemLongClick callback, then returns
 * true to mark the event as handled.
 */
package app.history.list

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

internal class HistoryLongClickListener(private val adapter: HistoryAdapter, private val item: HistoryItem) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        adapter.onItemLongClick(item)
        return true
    }
}

/*
 * Forwards a click on a history row to the adapter's onItemClicked callback, passing the item it
 * was built for.
 */
package app.history.list

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

internal class HistoryClickListener(private val adapter: HistoryAdapter, private val item: HistoryItem) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onItemClicked(item)
    }
}

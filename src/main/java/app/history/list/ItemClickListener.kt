/*
 * Forwards a tile click to the frequently visited adapter's onItemClicked callback with the tile's
 * item, always passing 0 as the index.
 */
package app.history.list

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

internal class ItemClickListener(private val adapter: FrequentlyVisitedAdapter,
                                 private val item: HistoryItem) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onItemClicked(item, 0)
    }
}

/*
 * Receives loaded history on the main thread and hands it to the frequently visited view, with the
 * adapter's compact mode and click callback. It does nothing while that view is still null.
 */
package app.adapter

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.functions.Consumer

class FrequentlyVisitedUpdater(val adapter: HistoryListAdapter) : Consumer<List<HistoryItem>> {
    override fun accept(t: List<HistoryItem>) {
        adapter.frequentlyVisitedView?.showGroupedHistory(t, adapter.compactMode, adapter.onItemClicked)
    }

}

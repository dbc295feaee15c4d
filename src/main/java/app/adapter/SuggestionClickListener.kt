/*
 * Forwards a tap on a suggestion row to its adapter's onItemClicked callback with that row's item.
 */
package app.adapter

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class SuggestionClickListener(
    val adapter: SuggestionAdapter,
    val suggestion: HistoryItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onItemClicked(suggestion)
    }

}

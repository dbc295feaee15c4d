/*
 * A two-argument callback that passes a history item's URL, together with the given index, to the
 * home fragment's onSuggestionSelected.
 */
package app.downloads

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

internal class OpenHistoryUrlAtFunction(private val homeFragment: HomeFragment) : Function2<HistoryItem, Int, Unit> {

    override fun invoke(historyItem: HistoryItem, index: Int) {
        homeFragment.onSuggestionSelected(index, historyItem.url)
    }
}

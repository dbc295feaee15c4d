/*
 * A callback that passes a history item's URL to the home fragment's onSearchSubmitted.
 */
package app.downloads

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

internal class OpenHistoryUrlFunction(private val homeFragment: HomeFragment) : Function1<HistoryItem, Unit> {

    override fun invoke(historyItem: HistoryItem) {
        homeFragment.onSearchSubmitted(historyItem.url)
    }
}

/*
 * Shows the suggestion lists the presenter hands over, or clears them.
 */
package app.browser.common.core.ui

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

interface SuggestionListView {

    fun clear()

    fun showSuggestions(suggestions: List<HistoryItem>, keepScrollPosition: Int)
}

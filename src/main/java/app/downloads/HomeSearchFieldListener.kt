/*
 * Feeds the home search field to the suggestion list. Non-empty text typed while the field has
 * focus shows and searches the list; otherwise the list is hidden and cleared. A submitted query
 * goes to onSearchSubmitted.
 */
package app.downloads

import android.view.View
import app.callbacks.CloseableEditTextListener

/**
 * The home page's search field listener: typed text lists suggestions, submitted text is loaded.
 */
internal class HomeSearchFieldListener(val homeFragment: HomeFragment) : CloseableEditTextListener {

    override fun onTextChanged(text: String) {
        if (homeFragment.scrollableSearchView.isSearchFocused && text.isNotEmpty()) {
            homeFragment.suggestionResultsList.visibility = View.VISIBLE
            homeFragment.suggestionResultsList.search(text)
        } else {
            homeFragment.suggestionResultsList.visibility = View.INVISIBLE
            homeFragment.suggestionResultsList.clear()
        }
    }

    override fun onSearch(query: String) {
        homeFragment.onSearchSubmitted(query)
    }
}

package app.downloads

import android.view.View
import app.callbacks.DownloadItemCallback

/**
 * The home page's search field listener: typed text lists suggestions, submitted text is loaded.
 */
internal class DownloadItemCallbackImpl(val presenter: HomeFragment) : DownloadItemCallback {

    override fun onTextChanged(text: String) {
        if (presenter.scrollableSearchView.isSearchFocused && text.isNotEmpty()) {
            presenter.suggestionResultsList.visibility = View.VISIBLE
            presenter.suggestionResultsList.search(text)
        } else {
            presenter.suggestionResultsList.visibility = View.INVISIBLE
            presenter.suggestionResultsList.clear()
        }
    }

    override fun onSearch(query: String) {
        presenter.onSearchSubmitted(query)
    }
}

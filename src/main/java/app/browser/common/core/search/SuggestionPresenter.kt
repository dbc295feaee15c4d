/*
 * Runs a history search and a bookmark search for each non-blank query, both on the io scheduler,
 * and hands each result list to the attached view on the main thread. The view can therefore get
 * two lists per query, in either order. Errors are only printed.
 */
package app.browser.common.core.search

import android.content.Context
import app.browser.common.core.ui.SuggestionListView
import app.download.api.BookmarkManager
import app.history.store.HistoryManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Looks the typed text up in history and bookmarks; each result list is handed to the view as it
 * arrives.
 */
class SuggestionPresenter(private val context: Context) {

    var view: SuggestionListView? = null
    var searchDisposable: Disposable? = null
    var historyDisposable: Disposable? = null
    var bookmarkDisposable: Disposable? = null

    fun search(query: String) {
        // Text that is empty or only whitespace starts no search and leaves earlier subscriptions
        // in place.
        if (query.isBlank()) return
        historyDisposable = show(HistoryManager.getInstance().searchHistory(context, query))
        bookmarkDisposable = show(BookmarkManager.getInstance().searchBookmarks(query))
    }

    private fun show(source: Single<List<HistoryItem>>): Disposable =
        source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showSuggestions(it, 0) }, Throwable::printStackTrace)
}

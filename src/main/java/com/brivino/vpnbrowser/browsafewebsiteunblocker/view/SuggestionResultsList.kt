/*
 * Lists search suggestions in a vertical RecyclerView and acts as the SuggestionListView for its
 * own SuggestionPresenter. The presenter is set up before the init block builds the adapter.
 * Setting presenter.view attaches this list and setting it to null detaches it. search clears the
 * list, disposes the presenter's pending subscriptions and then starts a new query. Clicks on a
 * row go to onSuggestionClicked, which must be set before the first click.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SuggestionAdapter
import app.browser.common.core.search.SuggestionPresenter
import app.browser.common.core.ui.SuggestionListView
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

public class SuggestionResultsList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SuggestionListView {

    /**
     * Created with the view, so it exists before the init block runs.
     */
    public val presenter = SuggestionPresenter(context)

    private var recyclerView: RecyclerView
    private var adapter: SuggestionAdapter
    /**
     * The adapter lambda reads this on each click; a click before it is set throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var onSuggestionClicked: ((HistoryItem)->Unit)

    override fun clear() {
        // Disposing the search, history and bookmark subscriptions stops their streams from adding
        // results after the list is emptied.
        presenter.searchDisposable?.dispose()
        presenter.historyDisposable?.dispose()
        presenter.bookmarkDisposable?.dispose()
        adapter.suggestions.clear()
        adapter.notifyDataSetChanged()
    }

    override fun showSuggestions(suggestions: List<HistoryItem>, keepScrollPosition: Int) {
        val previousSize = adapter.suggestions.size
        // Appends rather than replaces. For example, 4 existing rows plus 3 new ones notify an
        // insert of 3 rows starting at position 4.
        adapter.suggestions.addAll(suggestions)
        adapter.notifyItemRangeInserted(previousSize, suggestions.size)
    }

    public fun search(query: String) {
        // Clearing first empties the rows and cancels the pending streams of the previous query
        // before the new one starts.
        clear()
        presenter.search(query)
    }

    public fun detachListener() {
        presenter.view = null
    }

    public fun attachListener() {
        presenter.view = this@SuggestionResultsList
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_suggestion_list, this, true)

        recyclerView = findViewById(R.id.suggestion_list)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter = SuggestionAdapter(context) { item -> onSuggestionClicked.invoke(item) }

        recyclerView.adapter = adapter

    }
}

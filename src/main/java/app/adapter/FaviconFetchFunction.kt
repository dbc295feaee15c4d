/*
 * Used in an Rx chain to set each history item's bitmap to a favicon fetched synchronously for its
 * URL, on whatever thread runs the chain. fromArray with the single list argument then emits the
 * same, now mutated, list as one value.
 */
package app.adapter

import android.content.Context
import app.util.FaviconFetcher
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.Observable
import io.reactivex.functions.Function

class FaviconFetchFunction(val context : Context) : Function<List<HistoryItem>, Observable<List<HistoryItem>>> {

    override fun apply(items: List<HistoryItem>): Observable<List<HistoryItem>> {
        items.forEach { it.bitmap = FaviconFetcher.getInstance().fetchFavicon(context, it.url) }

        return Observable.fromArray(items)
    }
}

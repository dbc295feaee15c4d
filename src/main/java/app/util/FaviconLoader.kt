package app.util

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.Maybe

/**
 * Rx access to the stored favicons; a page without one completes empty.
 */
class FaviconLoader {

    fun fetchFavicon(context: Context, url: String): Maybe<Bitmap> =
            Maybe.fromCallable { FaviconFetcher.getInstance().fetchFavicon(context, url) }

    companion object {
        val instance = FaviconLoader()
    }
}

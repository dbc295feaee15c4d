/*
 * Draws a fetched favicon only if the holder's tag still equals the URL hash, sparing recycled
 * rows, and always caches it on the item for later binds.
 */
package app.adapter

import android.graphics.Bitmap

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

import io.reactivex.functions.Consumer

class FaviconConsumer(private val holder: BookmarkListAdapter.BookmarkViewHolder, private val url: String, private val item: HistoryItem) : Consumer<Bitmap> {

    override fun accept(bitmap: Bitmap) {
        val tag = holder.favicon.tag
        if (tag != null && tag == url.hashCode()) {
            holder.favicon.setImageBitmap(bitmap)
        }
        item.bitmap = bitmap
    }
}

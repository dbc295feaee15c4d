package app.adapter

import android.graphics.Bitmap

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

import io.reactivex.functions.Consumer

class FaviconConsumer<T>(private val holder: TabListAdapter.TabViewHolder, private val url: String, private val webPageTab: HistoryItem) : Consumer<T> {

    override fun accept(bitmap: T) {
        val favicon = bitmap as Bitmap
        val hasTag = holder.favicon.tag
        // The image is set only while the tag still matches this URL, but the bitmap is cached on
        // the item either way.
        if (hasTag != null && hasTag == url.hashCode()) {
            holder.favicon.setImageBitmap(favicon)
        }
        webPageTab.bitmap = favicon
    }
}

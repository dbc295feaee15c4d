package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the icons the tabs receive in the app's own storage, one file per host, and reads them
 * back for lists. Fetches nothing from the network.
 */
class FaviconFetcher private constructor() {

    private fun iconFile(context: Context, url: String): File {
        val host = try { UrlHelper.getHostKey(url) } catch (e: Exception) { url }
        return File(context.getDir("favicons", Context.MODE_PRIVATE), "${host.hashCode()}.png")
    }

    fun fetchFavicon(context: Context, url: String): Bitmap? {
        val file = iconFile(context, url)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    fun saveFavicon(context: Context, url: String, icon: Bitmap) {
        FileOutputStream(iconFile(context, url)).use { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private val instance = FaviconFetcher()

        @JvmStatic
        fun getInstance() = instance
    }
}

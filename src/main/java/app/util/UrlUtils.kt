package app.util

import android.webkit.URLUtil

object UrlUtils {

    /**
     * True for a loadable address other than the blank page.
     */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = url != null && !UrlHelper.isBlankUrl(url) && URLUtil.isValidUrl(url)
}

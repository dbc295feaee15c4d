package app.download.store

import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * One stored download; name, details and icon are what the downloads list shows.
 */
class DownloadItem {
    var url: String = ""
    var title: String = ""
    var size: String = ""
    var downloadId: Long = 0
    var fileName: String = ""

    val name: String get() = fileName
    val details: String get() = size
    val icon: Drawable? get() = Resources.getSystem().getDrawable(android.R.drawable.stat_sys_download_done, null)
}

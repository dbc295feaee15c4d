/*
 * Turns WebView download requests into system DownloadManager jobs, records each one in the app's
 * own download store, and opens saved files in another app. The listener packs the current
 * preferences and the request into a DownloadHandlerObject. download then guesses one file name
 * and uses it for the notification title, the destination file and the stored title.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import app.download.store.DownloadItem
import app.download.store.DownloadManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.DownloadHandlerObject
import io.reactivex.schedulers.Schedulers
import java.io.File

object DownloadUtils {

    /**
     * The tab WebView's download listener.
     */
    @JvmStatic
    fun downloadListener(activity: Activity) = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        val userPreferences = BrowserApp.appComponent.userPreferencesProvider.get()
        // The content length is formatted here into a short, human-readable size string, so the
        // stored item keeps that string rather than a byte count.
        download(activity, DownloadHandlerObject(userPreferences, url, userAgent, contentDisposition, mimetype,
            Formatter.formatShortFileSize(activity, contentLength)))
    }

    /**
     * Hands a page's download to Android's DownloadManager, saving into the download folder of the
     * settings, and stores it in the app's download table.
     */
    private fun download(context: Context, download: DownloadHandlerObject) {
        // The name is guessed from the url, the Content-Disposition header and the mimetype, and
        // the same name is used for the title and the file under the download folder.
        val fileName = URLUtil.guessFileName(download.url, download.contentDisposition, download.mimetype)
        val request = android.app.DownloadManager.Request(Uri.parse(download.url))
            .setMimeType(download.mimetype)
            .addRequestHeader("User-Agent", download.userAgent)
            .setTitle(fileName)
            .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(File(download.preferences.downloadPath, fileName)))
        val systemManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
        val item = DownloadItem().apply {
            url = download.url
            title = fileName
            size = download.contentSize
            // enqueue starts the download and returns the system's id for it. That id is kept on
            // the stored item so the item can be matched with the system's record.
            downloadId = systemManager.enqueue(request)
        }
        // The insert into the app's store is subscribed on an io thread with no callbacks.
        DownloadManager.getInstance().addDownload(item).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * The stored title is the name the file was saved under.
     */
    @JvmStatic
    fun getFileName(context: Context, title: String): String = title.ifEmpty { context.getString(R.string.untitled) }

    @JvmStatic
    fun openFile(activity: Activity, file: File) {
        // An unknown extension falls back to the wildcard type, so the system offers any app that
        // can view files.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        // The file is handed over as a content uri with a read grant instead of a file path. The
        // authority, the package name plus ".fileprovider", has to match a declared FileProvider
        // or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}

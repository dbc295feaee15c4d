/*
 * Static helpers for closing streams quietly, copying text to the clipboard with a toast, reading
 * a file extension, converting dp to pixels, and emptying the cache directory.
 */
package app.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import common.extensions.toast
import java.io.Closeable
import java.io.File
import java.io.IOException

object AppUtils {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        if (closeable == null) return
        try {
            // Only IOException is caught and logged; other exceptions from close still propagate.
            closeable.close()
        } catch (e: IOException) {
            Log.e("Utils", "Unable to close closeable")
        }
    }

    @JvmStatic
    fun copyToClipboard(activity: Activity, string: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("URL", string)
        clipboard.setPrimaryClip(clip)
        activity.toast(R.string.message_link_copied)
    }

    @JvmStatic
    fun getFileExtension(filename: String): String? {
        // Index just past the last dot, or 0 if there is none; "a.tar.gz" gives 6 and returns
        // "gz", while "name." and "name" both return null.
        val point = filename.lastIndexOf('.') + 1
        return if (point > 0 && filename.length > point) {
            filename.substring(point)
        } else {
            null
        }
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val metrics = Resources.getSystem().displayMetrics
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (dp * metrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun clearCache(context: Context) {
        try {
            context.cacheDir?.let { file ->
                if (file.isDirectory) {
                    // The cache directory itself is removed along with its contents.
                    deleteRecursive(file)
                }
            }
        } catch (e: Exception) {
            /* ignored */
        }
    }

    fun deleteRecursive(fileOrDirectory: File?): Boolean {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory) {
            val children = fileOrDirectory.list()
            for (i in children.indices) {
                // Stops at the first child that cannot be deleted, leaving later siblings and this
                // directory in place.
                val success = deleteRecursive(File(fileOrDirectory, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // Returns false for null input.
        return fileOrDirectory?.delete() == true
    }
}

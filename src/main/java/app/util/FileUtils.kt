package app.util

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtils {

    @JvmField
    val DEFAULT_DOWNLOAD_PATH: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path

    /**
     * Deletes the named file from the app's files directory.
     */
    @JvmStatic
    fun deleteFile(context: Context, name: String) {
        File(context.filesDir, name).delete()
    }
}

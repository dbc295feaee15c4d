/*
 * Applies a download folder choice as soon as an item is clicked. Item 0 saves the default
 * download path and reports it, and item 1 opens the location dialog. Any other index does
 * nothing.
 */
package app.download.dialogs

import android.content.DialogInterface
import app.util.FileUtils

class DownloadFolderChoice(private val owner: DownloadFolderDialog) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                owner.host.userPreferences.downloadPath = FileUtils.DEFAULT_DOWNLOAD_PATH
                owner.callback.accept(FileUtils.DEFAULT_DOWNLOAD_PATH)
            }
            1 -> showLocationDialog(owner.host, owner.callback)
        }
    }
}

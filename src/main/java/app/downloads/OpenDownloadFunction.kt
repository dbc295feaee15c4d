/*
 * An item-click callback that opens the chosen download. It resolves the item's file name against
 * the download path held in the fragment's injected preferences and passes the resulting File to
 * DownloadUtils.openFile.
 */
package app.downloads

import androidx.fragment.app.FragmentActivity
import app.download.store.DownloadItem
import app.util.DownloadUtils
import java.io.File

internal class OpenDownloadFunction(private val activity: FragmentActivity, private val fragment: DownloadsFragment, downloadItems: List<DownloadItem>) : Function1<DownloadItem, Unit> {

    override fun invoke(downloadItem: DownloadItem) {
        val downloadDirectory = fragment.userPreferences.downloadPath
        DownloadUtils.openFile(activity, File(downloadDirectory, downloadItem.fileName))

    }
}

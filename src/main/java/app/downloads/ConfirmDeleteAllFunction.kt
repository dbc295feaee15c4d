/*
 * An item callback that ignores which download was pressed and asks the downloads fragment to
 * confirm deleting all downloads.
 */
package app.downloads

import app.download.store.DownloadItem

internal class ConfirmDeleteAllFunction(private val fragment: DownloadsFragment, downloadItems: MutableList<DownloadItem>) : Function1<DownloadItem, Unit> {
    override fun invoke(downloadItem: DownloadItem) {
        fragment.confirmDeleteAll()
    }
}

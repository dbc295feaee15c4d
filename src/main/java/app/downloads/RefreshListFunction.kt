package app.downloads

import app.download.store.DownloadItem

/**
 * Ignores the clicked item and asks to delete all downloads.
 */
internal class RefreshListFunction(private val presenter: DownloadsFragment, downloadItems: MutableList<DownloadItem>) : Function1<DownloadItem, Unit> {
    override fun invoke(downloadItem: DownloadItem) {
        presenter.confirmDeleteAll()
    }
}

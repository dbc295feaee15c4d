/*
 * Takes the new name entered for a bookmark folder and, unless it is empty, renames the folder
 * named by the held item's title through BookmarkManager on the fragment's io scheduler. On
 * completion, FolderRenamedAction runs on the main thread.
 */
package app.downloads

import android.text.TextUtils
import app.download.api.BookmarkManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.android.schedulers.AndroidSchedulers

internal class RenameFolderFunction(val fragment: BookmarksFragment, private val item: HistoryItem) : (String) -> Unit {

    override fun invoke(text: String) {
        if (!TextUtils.isEmpty(text)) {
            val folder = item.title
            // Disposing any earlier rename means only the newest one can notify the fragment.
            fragment.renameSubscription?.dispose()

            fragment.renameSubscription = BookmarkManager.getInstance().renameFolder(folder, text)
                    .subscribeOn(fragment.ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FolderRenamedAction(this))
        }
    }
}

/*
 * Saves the bookmark edit dialog: a new history item is built from the title, url and folder
 * fields, and BookmarkManager edits the dialog's item to it on the fragment's io scheduler. The
 * fragment's callback then hears of the change on the main thread, and the keyboard is hidden from
 * all three fields.
 */
package app.downloads

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import app.download.api.BookmarkManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SaveBookmarkListener(private val activity: FragmentActivity, private val dialogConsumer: FolderDialogConsumer, folders: List<*>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Builds a fresh item from the three inputs. The original dialogConsumer.item is passed to
        // editItem as well as the new one.
        val newHistoryItem = HistoryItem()
        newHistoryItem.title = dialogConsumer.titleInput.text.toString()
        newHistoryItem.url = dialogConsumer.urlInput.text.toString()
        newHistoryItem.folder = dialogConsumer.folderInput.text.toString()

        // The edit runs asynchronously, so the keyboard is hidden before it finishes; without a
        // callback, nothing is told of the change.
        BookmarkManager.getInstance().editItem(activity, dialogConsumer.item, newHistoryItem)
                .subscribeOn(dialogConsumer.fragment.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dialogConsumer.fragment.callback?.onHistoryChanged() }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(dialogConsumer.titleInput.windowToken, 0)
        imm.hideSoftInputFromWindow(dialogConsumer.urlInput.windowToken, 0)
        imm.hideSoftInputFromWindow(dialogConsumer.folderInput.windowToken, 0)
    }
}

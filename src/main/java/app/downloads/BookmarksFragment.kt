/*
 * Shows the bookmarks of one folder at a time beneath a horizontal row of recently visited pages.
 * Each list loads from the bookmark manager on the IO scheduler and is applied on the main thread.
 * Opening a folder item switches the shown folder, while opening a bookmark or a recent page goes
 * to the history callback. Adds and deletes reload the current folder once they finish, while
 * renames and edits notify the callback. The list and rename subscriptions are held so that a
 * newer request can cancel an older one and onDestroy can drop them.
 */
package app.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseActivity
import app.adapter.BookmarkListAdapter
import app.callbacks.HistoryCallback
import app.download.api.BookmarkManager
import app.history.list.FrequentlyVisitedAdapter
import app.ui.dialog.DialogAction
import app.ui.dialog.DialogUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.HistoryItemAction

/**
 * The bookmarks and their folders, under a row of recently visited pages. A folder opens its
 * bookmarks; its name is uiModel.currentFolder, null at the top level.
 */
class BookmarksFragment : Fragment() {

    /**
     * Holds the open folder on the fragment rather than the view, so a rebuilt view reopens the
     * same folder in onViewCreated.
     */
    class UiModel {
        var currentFolder: String? = null
    }

    val uiModel = UiModel()

    /**
     * Exposed as a plain field for Java; listener and addSelectionListener both write this same
     * field.
     */
    @JvmField
    var callback: HistoryCallback? = null

    var listener: HistoryCallback?
        get() = callback
        set(value) { callback = value }

    /**
     * Shared with the rename and save handlers, which run their bookmark work on it too.
     */
    val ioScheduler = Schedulers.io()
    /**
     * Set by RenameFolderFunction, which disposes any previous rename first; disposed again in
     * onDestroy.
     */
    var renameSubscription: Disposable? = null
    /**
     * The current folder load, replaced on every setBookmarksShown call.
     */
    private var listSubscription: Disposable? = null

    /**
     * The top list's first visible row when a folder was opened.
     */
    var scrollPosition = 0

    /**
     * Starts with an empty list; entries open through the history callback with the index the
     * adapter passes.
     */
    internal var recentlyVisitedAdapter: FrequentlyVisitedAdapter? = null
    private var bookmarkAdapter: BookmarkListAdapter? = null
    private lateinit var bookmarkListView: RecyclerView

    fun addSelectionListener(listener: HistoryCallback) {
        callback = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_bookmarks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is detached. The cast requires the host to be a BaseActivity,
        // which supplies the dark-theme flag for both adapters.
        val activity = activity!!
        val darkTheme = (activity as BaseActivity).isDarkThemeEnabled()
        recentlyVisitedAdapter = FrequentlyVisitedAdapter(activity, ArrayList(), { item, i -> callback?.openHistoryItem(item, i) }, darkTheme)
        view.findViewById<RecyclerView>(R.id.recently_visited_list).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = recentlyVisitedAdapter
        }
        // The first handler shows the item menu and returns true; the other two open and delete
        // the item.
        bookmarkAdapter = BookmarkListAdapter(activity, { item -> showItemMenu(item); true }, ::openItem, ::deleteItem, darkTheme)
        bookmarkListView = view.findViewById(R.id.bookmark_list_view)
        bookmarkListView.layoutManager = LinearLayoutManager(activity)
        bookmarkListView.adapter = bookmarkAdapter
        // Loads whichever folder uiModel holds, which is the top level on first creation.
        setBookmarksShown(uiModel.currentFolder)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending list and rename work so no result reaches a destroyed fragment, then
        // drops the adapter's favicon loads.
        listSubscription?.dispose()
        renameSubscription?.dispose()
        bookmarkAdapter?.faviconDisposables?.clear()
    }

    /**
     * Lists the folder's bookmarks, or the top level for null.
     */
    fun setBookmarksShown(folder: String?) {
        // Stored before the load so that refreshes after adds and deletes reload this folder.
        uiModel.currentFolder = folder
        // Cancels an earlier load so its result cannot overwrite the newer folder's list.
        listSubscription?.dispose()
        listSubscription = BookmarkManager.getInstance().getBookmarksFromFolder(folder)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { items ->
                    bookmarkAdapter?.apply {
                        // The adapter's list is replaced in full and redrawn, so an empty result
                        // empties the view.
                        itemList.clear()
                        itemList.addAll(items)
                        notifyDataSetChanged()
                    }
                }
    }

    private fun openItem(item: HistoryItem) {
        if (item.isFolder) {
            // Records where the list stood before the folder, named by the item's title, replaces
            // it.
            scrollPosition = (bookmarkListView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            setBookmarksShown(item.title)
        } else {
            // Bookmarks open through the callback with index 0; nothing opens while no callback is
            // set.
            callback?.openHistoryItem(item, 0)
        }
    }

    fun addBookmark(item: HistoryItem) {
        // The shown folder is reloaded once the add succeeds.
        BookmarkManager.getInstance().addBookmarkIfNotExists(item)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ -> setBookmarksShown(uiModel.currentFolder) }
    }

    fun deleteItem(item: HistoryItem) {
        // The shown folder is reloaded once the delete succeeds.
        BookmarkManager.getInstance().deleteBookmark(item)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ -> setBookmarksShown(uiModel.currentFolder) }
    }

    /**
     * A folder is renamed; a bookmark's title, address and folder are edited, with the folder
     * names offered as suggestions.
     */
    fun editItem(item: HistoryItem) {
        // A detached fragment shows no dialog.
        val activity = activity ?: return
        if (item.isFolder) {
            // The item's title is the folder name that RenameFolderFunction renames from.
            DialogUtils.showEditTextDialog(activity, R.string.title_rename_folder, R.string.hint_title,
                    R.string.action_ok, RenameFolderFunction(this, item), NoOpFunction)
            return
        }
        // Inflated without a parent because the dialog supplies its own.
        val layout = layoutInflater.inflate(R.layout.dialog_edit_bookmark, null)
        val titleInput = layout.findViewById<EditText>(R.id.bookmark_title)
        val urlInput = layout.findViewById<EditText>(R.id.bookmark_url)
        val folderInput = layout.findViewById<AutoCompleteTextView>(R.id.bookmark_folder)
        titleInput.setText(item.title)
        urlInput.setText(item.url)
        folderInput.setText(item.folder)
        val builder = AlertDialog.Builder(activity).setTitle(R.string.title_edit_bookmark)
        // Folder names load on the IO scheduler. FolderDialogConsumer receives them on the main
        // thread, together with the builder, layout, inputs and item, to finish the dialog.
        BookmarkManager.getInstance().getFolderNames()
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FolderDialogConsumer(this, folderInput, builder, layout, titleInput, urlInput, item))
    }

    private fun showItemMenu(item: HistoryItem) {
        val activity = activity ?: return
        // Folders offer only renaming, while bookmarks offer six actions. Each action carries a
        // code, the fragment and the item, and folder rename and bookmark edit share code 5.
        val actions = if (item.isFolder) arrayOf(
                DialogAction(R.string.title_rename_folder, action = HistoryItemAction(5, this, item))
        ) else arrayOf(
                DialogAction(R.string.dialog_open_new_tab, action = HistoryItemAction(0, this, item)),
                DialogAction(R.string.dialog_open_background_tab, action = HistoryItemAction(1, this, item)),
                DialogAction(R.string.action_share, action = HistoryItemAction(2, this, item)),
                DialogAction(R.string.dialog_copy_link, action = HistoryItemAction(3, this, item)),
                DialogAction(R.string.dialog_remove_bookmark, action = HistoryItemAction(4, this, item)),
                DialogAction(R.string.title_edit_bookmark, action = HistoryItemAction(5, this, item))
        )
        DialogUtils.showBottomSheet(activity, R.string.action_bookmarks, actions, NoOpProducer)
    }
}

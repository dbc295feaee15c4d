/*
 * Keeps bookmarks in one SQLite table of url, title and folder. The table is opened by init, which
 * must run before any other call. Each query or change is wrapped in an Rx Single or Completable,
 * so the work runs on whatever scheduler subscribes. The url serves as the key for lookups, edits
 * and deletes.
 */
package app.download.api

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The bookmark database. A bookmark with an empty folder sits at the top level, where each folder
 * name shows as a folder entry.
 */
class BookmarkManager private constructor() {

    private lateinit var database: SQLiteDatabase

    private class Helper(context: Context) : SQLiteOpenHelper(context, "bookmarkManager", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE bookmark( id INTEGER PRIMARY KEY, url TEXT, title TEXT, folder TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Synchronized
    fun init(context: Context) {
        // Repeated calls keep the first database. The method is synchronized so that two threads
        // cannot both open it.
        if (!::database.isInitialized) database = Helper(context).writableDatabase
    }

    fun count(): Long = DatabaseUtils.queryNumEntries(database, "bookmark")

    private fun values(item: HistoryItem) = ContentValues().apply {
        put("url", item.url)
        put("title", item.title)
        put("folder", item.folder)
    }

    private fun Cursor.toItems() = use {
        val list = ArrayList<HistoryItem>()
        // Columns are read by position, so they must stay in the projection's order: url, title,
        // folder.
        while (it.moveToNext()) list.add(HistoryItem(it.getString(0), it.getString(1)).apply { folder = it.getString(2) })
        list
    }

    private fun query(selection: String?, args: Array<String>?) =
            database.query("bookmark", arrayOf("url", "title", "folder"), selection, args, null, null, "id").toItems()

    /**
     * Emits the bookmark with this url, or fails when there is none.
     */
    fun findBookmark(context: Context, url: String?): Single<HistoryItem> = Single.fromCallable {
        // A null url is searched as the empty string. When nothing matches, the Single ends with
        // NoSuchElementException.
        query("url = ?", arrayOf(url ?: "")).firstOrNull() ?: throw NoSuchElementException(url)
    }

    /**
     * True when the item was added, false when its url was already bookmarked.
     */
    fun addBookmarkIfNotExists(item: HistoryItem): Single<Boolean> = Single.fromCallable {
        // The && short-circuits, so an existing url skips the insert. insert returns -1 on
        // failure, and that also gives false.
        query("url = ?", arrayOf(item.url)).isEmpty() && database.insert("bookmark", null, values(item)) != -1L
    }

    fun deleteBookmark(item: HistoryItem): Single<Boolean> = Single.fromCallable {
        database.delete("bookmark", "url = ?", arrayOf(item.url)) > 0
    }

    fun editItem(context: Context, oldItem: HistoryItem, newItem: HistoryItem): Completable = Completable.fromAction {
        // Rows are matched on the old url, so the url itself can change. Every row with that url
        // is overwritten.
        database.update("bookmark", values(newItem), "url = ?", arrayOf(oldItem.url))
    }

    fun renameFolder(oldName: String, newName: String): Completable = Completable.fromAction {
        database.update("bookmark", ContentValues().apply { put("folder", newName) }, "folder = ?", arrayOf(oldName))
    }

    fun getFolderNames(): Single<List<String>> = Single.fromCallable {
        // distinct gives each folder name only once, sorted by name. The empty folder, which means
        // top level, is left out.
        database.query(true, "bookmark", arrayOf("folder"), "folder != ''", null, null, null, "folder", null).use {
            val names = ArrayList<String>()
            while (it.moveToNext()) names.add(it.getString(0))
            names
        }
    }

    /**
     * A folder's bookmarks; for null, the top level: the folders first, then the bookmarks outside
     * any folder.
     */
    fun getBookmarksFromFolder(folder: String?): Single<List<HistoryItem>> = Single.fromCallable {
        // The nested Single runs at once, on the same thread, through blockingGet.
        val folders = if (folder == null) getFolderNames().blockingGet().map {
            HistoryItem("", it).apply { isFolder = true }
        } else emptyList()
        // Example: with a null folder and folders "Work" and "News", the result is folder entries
        // for News and then Work, followed by the bookmarks whose folder is empty.
        folders + query("folder = ?", arrayOf(folder ?: ""))
    }

    fun searchBookmarks(text: String): Single<List<HistoryItem>> = Single.fromCallable {
        // The text goes into a LIKE pattern, so a % or _ in it acts as a wildcard. Only the first
        // five matches by id are kept.
        query("title LIKE ? OR url LIKE ?", arrayOf("%$text%", "%$text%")).take(5)
    }

    companion object {
        private val instance = BookmarkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

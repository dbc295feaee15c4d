/*
 * Stores downloads in one SQLite table and returns each operation as an RxJava Single, Maybe or
 * Completable whose database work runs on subscription. init must run first, because every query
 * uses the lateinit handle it opens. readItem turns rows into DownloadItem objects, and
 * toContentValues turns items into column values.
 */
package app.download.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.util.DownloadUtils
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class DownloadManager : DownloadStore {

    /**
     * Both handles stay unset until init runs, so any query subscribed before then throws when it
     * reads them.
     */
    private lateinit var database: SQLiteDatabase
    private lateinit var databaseHelper: DownloadDatabaseHelper

    @Synchronized
    fun init(context: Context) {
        // Reopening closes the previous helper and handle first, so a second init call does not
        // leave a connection open.
        if (::databaseHelper.isInitialized) {
            databaseHelper.close()
            database.close()
        }
        databaseHelper = DownloadDatabaseHelper(context)
        database = databaseHelper.getWritableDatabase()
    }

    /**
     * Returns every row with no filter and no order; an empty table gives an empty list.
     */
    @Synchronized
    fun getDownloads(context: Context): Single<MutableList<DownloadItem>> {
        return Single.fromCallable(java.util.concurrent.Callable<MutableList<DownloadItem>> {
            val cursor =
                database.query(
                    "download",
                    null as Array<String?>?,
                    null as String?,
                    null as Array<String?>?,
                    null as String?,
                    null as String?,
                    null as String?
                )
            val downloads = cursor.use { readItems(it, context) }
            return@Callable downloads
        } as java.util.concurrent.Callable<MutableList<DownloadItem>>)
    }

    /**
     * Emits true only when no row has this url and the insert succeeds. Adding the same url a
     * second time emits false and writes nothing, and an insert that returns -1 also gives false.
     */
    @Synchronized
    fun addDownload(item: DownloadItem): Single<Boolean> {
        return Single.fromCallable(java.util.concurrent.Callable<Boolean> {
            var result = false
            val cursor =
                database.query(
                    "download",
                    null as Array<String?>?,
                    "url=?",
                    arrayOf<String>(item.url),
                    null as String?,
                    null as String?,
                    null as String?,
                    "1"
                )
            // only insert when no download with this url exists yet
            if (!cursor.use { it.moveToFirst() }) {
                var ret = database.insert("download", null as String?, toContentValues(item))
                if (ret != -1L) {
                    result = true
                } else
                    result = false
            }
            return@Callable result
        } as java.util.concurrent.Callable<Boolean>)
    }

    /**
     * Matches on download_id, not the id primary key. When no row matches, the callable returns
     * null and the Maybe completes without a value.
     */
    @Synchronized
    fun queryDownload(context: Context, downloadId: Long): Maybe<DownloadItem?> {
        return Maybe.fromCallable(java.util.concurrent.Callable<DownloadItem?> {
            val cursor =
                database.query("download", null as Array<String?>?, "download_id=?", arrayOf(java.lang.Long.toString(downloadId)), null, null, null, "1")

            var downloadItem = cursor.use { if (it.moveToFirst()) readItem(it, context) else null }
            return@Callable(downloadItem)

        })
    }

    /**
     * The where clause is null, so every row is deleted.
     */
    @Synchronized
    fun clearDownloads(): Completable {
        return Completable.fromAction { database.delete("download", null as String?, null as Array<String?>?) }
    }

    /**
     * Leaves out id so SQLite assigns the primary key, and leaves out fileName, which readItem
     * recomputes.
     */
    fun toContentValues(item: DownloadItem): ContentValues {
        val values = ContentValues(4)
        values.put("download_id", item.downloadId)
        values.put("title", item.title)
        values.put("url", item.url)
        values.put("size", item.size)
        return values
    }

    /**
     * Reads the row the cursor is positioned on; a null url, title or size becomes an empty
     * string.
     */
    @Synchronized
    fun readItem(cursor: Cursor, context: Context): DownloadItem {
        var item = DownloadItem()

        val downloadIdIndex = cursor.getColumnIndex("download_id")
        item.downloadId = cursor.getLong(downloadIdIndex)

        val urlIndex = cursor.getColumnIndex("url")
        item.url = cursor.getString(urlIndex) ?: ""

        val titleIndex = cursor.getColumnIndex("title")
        item.title = cursor.getString(titleIndex) ?: ""

        val sizeIndex = cursor.getColumnIndex("size")
        item.size = cursor.getString(sizeIndex) ?: ""

        // fileName has no column, so it is derived from title on every read.
        item.fileName = DownloadUtils.getFileName(context, item.title)
        return item
    }

    /**
     * Advances with moveToNext from the cursor's current position, so a fresh cursor yields every
     * row and an empty one yields an empty list.
     */
    @Synchronized
    fun readItems(cursor: Cursor, context: Context): MutableList<DownloadItem> {
        val items = ArrayList<DownloadItem>()
        cursor.use {
            while (it.moveToNext()) {
                items.add(readItem(it, context))
            }
        }
        return items
    }

    companion object {
        /**
         * One eagerly built instance is shared by every getInstance caller.
         */
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }


}

package app.history.store

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.extensions.bindToHistoryItem
import app.extensions.isUsable
import app.util.UrlHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Database manager for history records. Each time a new site is visited, the entry corresponding to
 * that site is updated or a new entry is created.
 */
class HistoryManager : HistoryStore {

    private lateinit var database: SQLiteDatabase
    /**
     * Run only after clearHistory deletes rows. deleteUrl and addHistoryEntry do not notify them.
     */
    val listeners = arrayListOf<Function0<Unit>>()
    private lateinit var databaseHelper: HistoryDatabaseHelper

    @Synchronized
    fun init(context: Context) {
        // Only the first call opens the database. Later calls keep the helper built from the first
        // context.
        if (!::databaseHelper.isInitialized) {
            databaseHelper = HistoryDatabaseHelper(context)
            database = databaseHelper.getWritableDatabase()
        }
    }

    @Synchronized
    fun addHistoryEntry(context: Context, url: String, title: String?, timestamp: Long): Completable {
        return Completable.fromAction {
            // Ad urls are never recorded.
            if (UrlHelper.isGoogleAdsUrl(url)) return@fromAction

            val values = ContentValues()

            // A trailing slash is appended so that "a.com" and "a.com/" map to the same row.
            val visitedUrl = if (url.endsWith("/")) url else "$url/"


            val urlWithoutScheme = visitedUrl.replace("http://", "").replace("https://", "").replace("www.", "")

            values.put("title", title ?: "")
            values.put("time", timestamp)
            values.put("url", visitedUrl)

            // Here we atempt to match urls ignoring the scheme so that a url only differing
            // by having different scheme does not create a duplicate entry (because the data is
            // practically the same). The stored url is stripped the same way and compared whole,
            // so another site whose address ends in this one is not matched.
            val cursor =
                database.query(
                    false,
                    "history",
                    null as Array<String?>?,
                    SAME_URL_WITHOUT_SCHEME,
                    arrayOf<String>(urlWithoutScheme),
                    null as String?,
                    null as String?,
                    null as String?,
                    "1"
                )

            cursor.use {
                if (it.moveToFirst()) {
                    //update record
                    val historyItem = it.bindToHistoryItem(context)
                    // The count is the matched row's count plus one.
                    values.put("numberOfVisits", historyItem.numberOfVisits + 1)

                    values.put("url", visitedUrl) //overwrite the old url withe the new one (in case if changed scheme)

                    // The update applies to every row of this url without scheme, not only the
                    // first one read.
                    database.update(
                        "history",
                        values,
                        SAME_URL_WITHOUT_SCHEME,
                        arrayOf<String>(urlWithoutScheme)
                    )

                } else {
                    //insert new record
                    val historyItem = HistoryItem(visitedUrl, title ?: "")
                    insertItem(historyItem, timestamp)

                }
            }
        }
    }

    @Synchronized
    fun clearHistory(): Completable {
        return Completable.fromAction {
            database.delete("history", null as String?, null as Array<String?>?)
            // Listeners run on the subscribing thread, after the rows are deleted.
            for (listener in listeners) listener()
        }
    }

    @Synchronized
    fun deleteUrl(url: String): Completable {
        return Completable.fromAction {
            // This is an exact match, unlike addHistoryEntry, so the url must be in its stored form,
            // including the trailing slash.
            database.delete("history", "url = ?", arrayOf<String>(url))
        }
    }

    @Synchronized
    fun insertItem(item: HistoryItem, timestamp: Long) {
        // update the time before inserting
        item.timeOfLastVisit = timestamp
        database.insert("history", null as String?, item.getContentValues())
    }

    @Synchronized
    fun loadHistory(context: Context, limit: Int?, offset: Long?): Single<List<HistoryItem>> {
        return Single.fromCallable(java.util.concurrent.Callable {
            val history = arrayListOf<HistoryItem>()

            // An unusable database gives an empty list rather than an error.
            if (!database.isUsable()) return@Callable (history)
            // offset is a timestamp for paging. Null starts from the newest entry; passing the
            // last item's time fetches older ones. The strict < skips other entries that share
            // that time.
            val selectQuery = offset?.let { "time < $it" }

            val cursor = database.query(
                "history",
                null as Array<String?>?,
                selectQuery,
                null as Array<String?>?,
                null as String?,
                null as String?,
                "time DESC",
                limit?.toString()
            )

            cursor.use {
                while (it.moveToNext()) {
                    val item = it.bindToHistoryItem(context)
                    history.add(item)
                }
            }
            return@Callable history
        })
    }

    @Synchronized
    fun searchHistory(context: Context, query: String): Single<List<HistoryItem>> {
        return Single.fromCallable(java.util.concurrent.Callable {
            val history = arrayListOf<HistoryItem>()

            if (!database.isUsable()) return@Callable(history)

            // Any % or _ in the query also act as wildcards.
            val wildcardQuery = "%$query%"
            //SELECT * FROM history WHERE url LIKE '%query%' OR title LIKE '%query%'
            val cursor =
                database.query(
                    "history",
                    null as Array<String?>?,
                    "title LIKE ? OR url LIKE ?",
                    arrayOf<String>(wildcardQuery, wildcardQuery),
                    null as String?,
                    null as String?,
                    "time DESC",
                    // limit to 5 results only
                    "5"
                )

            cursor.use {
                while (it.moveToNext()) {
                    val item = it.bindToHistoryItem(context)
                    history.add(item)
                }
            }
            return@Callable (history)
        })
    }

    companion object {
        private val instance = HistoryManager()

        /** The stored url stripped as addHistoryEntry strips the visited one. */
        private const val SAME_URL_WITHOUT_SCHEME =
            "replace(replace(replace(url, 'http://', ''), 'https://', ''), 'www.', '') = ?"

        @JvmStatic
        fun getInstance() = instance
    }

}

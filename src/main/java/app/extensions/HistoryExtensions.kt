/*
 * Builds a HistoryItem from the current history cursor row by column name, throwing if a column is
 * absent, and fetches its favicon within the call. isUsable only reports whether the database is
 * open.
 */
package app.extensions

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.util.FaviconFetcher
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * Reads the current row of the history table, with the page's stored favicon.
 */
fun Cursor.bindToHistoryItem(context: Context) = HistoryItem(getString(getColumnIndexOrThrow("url")),
        getString(getColumnIndexOrThrow("title"))).also {
    it.timeOfLastVisit = getLong(getColumnIndexOrThrow("time"))
    it.numberOfVisits = getInt(getColumnIndexOrThrow("numberOfVisits"))
    it.bitmap = FaviconFetcher.getInstance().fetchFavicon(context, it.url)
}

fun SQLiteDatabase.isUsable() = isOpen

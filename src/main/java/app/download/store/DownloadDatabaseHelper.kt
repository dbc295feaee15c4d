/*
 * Opens the downloadManager SQLite database at schema version 2 and creates its download table.
 * Upgrading from version 1 adds the download_id column and keeps the existing rows. Any other
 * older version drops the table and recreates it empty.
 */
package app.download.store

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DownloadDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "downloadManager", null as SQLiteDatabase.CursorFactory?, 2) {

    override fun onCreate(db: SQLiteDatabase?) {
        // size is stored as TEXT, and download_id holds the id that DownloadManager.queryDownload
        // matches on.
        val downloadTableSql =
            "CREATE TABLE " + DatabaseUtils.sqlEscapeString("download") + '('.toString() + DatabaseUtils.sqlEscapeString(
                "id"
            ) + " INTEGER PRIMARY KEY,"
            .toString() + DatabaseUtils.sqlEscapeString("download_id") + " LONG,"
            .toString() + DatabaseUtils.sqlEscapeString("url") + " TEXT,"
            .toString() +
                    DatabaseUtils.sqlEscapeString("title") + " TEXT,"
            .toString() + DatabaseUtils.sqlEscapeString("size") + " TEXT" + ')'.toString()
        // A null database skips creation without an error.
        db?.execSQL(downloadTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == 1) {
            val alterSql =
                "ALTER TABLE " + DatabaseUtils.sqlEscapeString("download") + ' '.toString() + "ADD " + DatabaseUtils.sqlEscapeString(
                    "download_id"
                ) + " LONG"
            db.execSQL(alterSql)

        } else {
            val sql = "DROP TABLE IF EXISTS " + DatabaseUtils.sqlEscapeString("download")
            db.execSQL(sql)
            // After the drop, the table is rebuilt with the current columns.
            onCreate(db)

        }
    }
}

/*
 * Opens the historyManager SQLite database at version 5, with a history table keyed by url. Any
 * upgrade drops that table and its rows, then recreates it empty.
 */
package app.history.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class HistoryDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "historyManager", null, 5) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE history( url TEXT PRIMARY KEY, title TEXT, time INTEGER, numberOfVisits INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE history")
        onCreate(db)
    }
}

/*
 * Holds one history or bookmark row; the two-argument constructor turns a null url or title into
 * an empty string, and only url, title, visit time and visit count go into the stored row.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.model

import android.content.ContentValues
import android.graphics.Bitmap

/**
 * A visited page, a bookmark or a bookmark folder.
 */
class HistoryItem() {
    var url: String = ""
    var title: String = ""
    var folder: String = ""
    var isFolder: Boolean = false
    var bitmap: Bitmap? = null
    var imageId: Int = 0
    var timeOfLastVisit: Long = 0
    var numberOfVisits: Int = 1

    constructor(url: String?, title: String?) : this() {
        this.url = url ?: ""
        this.title = title ?: ""
    }

    /**
     * The row of the history table.
     */
    fun getContentValues() = ContentValues().apply {
        put("url", url)
        put("title", title)
        put("time", timeOfLastVisit)
        put("numberOfVisits", numberOfVisits)
    }

    /**
     * Equality also compares folder and the folder flag, while the hash uses only url and title,
     * so equal items always hash alike.
     */
    override fun equals(other: Any?) = other is HistoryItem && other.url == url && other.title == title &&
            other.folder == folder && other.isFolder == isFolder

    override fun hashCode() = url.hashCode() * 31 + title.hashCode()
}

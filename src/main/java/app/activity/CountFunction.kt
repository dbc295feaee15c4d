/*
 * When invoked, returns the bookmark manager's current count as a Long.
 */
package app.activity

import app.download.api.BookmarkManager

class CountFunction(private val source: BookmarkManager) : () -> Long {

    override fun invoke(): Long {
        return source.count()
    }
}

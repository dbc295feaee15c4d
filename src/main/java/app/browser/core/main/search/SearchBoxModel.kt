package app.browser.core.main.search

import app.preference.UserPreferences
import app.util.UrlHelper

/**
 * The text the search box shows for a page, as the url box preference says: 0 the host, 1 the full
 * url, 2 the title (the url when the page has none). A blank page shows nothing.
 */
class SearchBoxModel(private val userPreferences: UserPreferences) {

    fun formatUrl(url: String, title: String?): String {
        if (UrlHelper.isBlankUrl(url)) return ""
        return when (userPreferences.urlBoxContentChoice) {
            1 -> url
            2 -> if (title.isNullOrBlank()) url else title
            else -> UrlHelper.getHostKey(url)
        }
    }
}

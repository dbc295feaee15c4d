/*
 * Reads the search url from the user settings on each access, so a changed setting applies at
 * once. getInstance builds a new provider on every call.
 */
package app.search

import app.preference.UserPreferences
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp

/**
 * The search engine chosen in the settings.
 */
class SearchEngineProvider(private val userPreferences: UserPreferences) {

    val searchUrl: String
        get() = userPreferences.searchUrl

    companion object {
        @JvmStatic
        fun getInstance() = SearchEngineProvider(BrowserApp.appComponent.userPreferencesProvider.get())
    }
}

package app.preference

import android.content.SharedPreferences

/**
 * Holds the app's default SharedPreferences once BrowserApp (or the first component to start) sets it.
 */
object PreferenceStore {
    @JvmField
    var preferences: SharedPreferences? = null
}

/*
 * Maps each setting to a typed property that reads and writes SharedPreferences under a fixed key,
 * returning its default while nothing is stored. Every delegate registers itself in a shared list
 * as it is constructed. loadDefaults walks that list to persist the defaults of keys still absent.
 */
package app.preference

import android.content.SharedPreferences
import app.util.FileUtils
import kotlin.reflect.KProperty

/**
 * The user's settings, each kept under its own key in the default SharedPreferences.
 */
class UserPreferences(private val preferences: SharedPreferences) {

    /**
     * Must stay declared before the delegated properties, because initializers run in declaration
     * order and each Preference's init adds itself here.
     */
    private val all = mutableListOf<Preference<*>>()

    var acceptCookies by Preference("cookies", true)
    var compactMode by Preference("compactMode", false)
    var fullScreen by Preference("fullScreen", false)
    var saveTabsOnPause by Preference("saveTabsOnPause", true)
    var clearCacheOnExit by Preference("clearCacheOnExit", false)
    var clearHistoryOnExit by Preference("clearHistoryOnExit", false)
    var clearCookiesOnExit by Preference("clearCookiesOnExit", false)
    var clearWebStorageOnExit by Preference("clearWebStorageOnExit", false)
    var downloadPath by Preference("downloadPath", FileUtils.DEFAULT_DOWNLOAD_PATH)
    var searchUrl by Preference("searchUrl", "https://www.google.com/search?q=")
    var customUserAgent by Preference("customUserAgent", "")
    var userAgentChoice by Preference("agentChoose", 0)
    /** 0 none, 1 Orbot, 2 I2P. */
    var proxyChoice by Preference("proxyChoice", 0)
    /** What the search box shows for a page: 0 the host, 1 the full url, 2 the title. */
    var urlBoxContentChoice by Preference("urlContent", 0)

    /** 0 light, 1 dark. */
    var themeMode by Preference("Theme", 0)

    /**
     * Writes the default of every setting that has not been stored yet.
     */
    fun loadDefaults() {
        all.forEach { it.storeDefault() }
    }

    inner class Preference<T>(private val key: String, private val default: T) {

        init {
            all.add(this)
        }

        /**
         * The reader is chosen from the default's type: Boolean and Int use their own getters, and
         * anything else is read as a String, as downloadPath is.
         */
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>?): T = when (default) {
            is Boolean -> preferences.getBoolean(key, default)
            is Int -> preferences.getInt(key, default)
            else -> preferences.getString(key, default as String?)
        } as T

        /**
         * The writer is chosen from the value's runtime type; apply() updates memory at once and
         * writes to disk in the background.
         */
        operator fun setValue(thisRef: Any?, property: KProperty<*>?, value: T) {
            preferences.edit().apply {
                when (value) {
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    else -> putString(key, value as String?)
                }
            }.apply()
        }

        /**
         * Only absent keys are written, so a value the user already stored is kept.
         */
        fun storeDefault() {
            if (!preferences.contains(key)) setValue(null, null, default)
        }
    }
}

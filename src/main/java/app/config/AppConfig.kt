package app.config

import app.preference.UserPreferences

/**
 * App-wide settings handed out after start: the user's preferences and the feature flags the ad
 * providers check (none are switched on in this build).
 */
object AppConfig {

    lateinit var userPreferences: UserPreferences

    @JvmField
    var flags: Set<String> = emptySet()
}

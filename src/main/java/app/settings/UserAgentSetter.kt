/*
 * Writes the chosen agent code to the settings, then passes the matching summary to the callback
 * if one is given. Code 0 yields the default label, and any other code yields the custom label.
 */
package app.settings

import android.app.Activity
import app.download.dialogs.SummaryConsumer
import app.preference.UserPreferences
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

/**
 * Stores the user-agent choice: 0 the WebView's own agent, 4 the custom one.
 */
class UserAgentSetter(activity: Activity, private val userPreferences: UserPreferences) {

    fun setUserAgent(choice: Int, activity: Activity, callback: SummaryConsumer?) {
        userPreferences.userAgentChoice = choice
        callback?.accept(activity.getString(if (choice == 0) R.string.agent_default else R.string.agent_custom))
    }
}

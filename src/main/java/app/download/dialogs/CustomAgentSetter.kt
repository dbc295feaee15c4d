/*
 * Saves the entered agent as the custom user agent preference, then reports the custom-agent
 * string resource to the summary consumer.
 */
package app.download.dialogs

import androidx.fragment.app.FragmentActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class CustomAgentSetter(
    private val activity: FragmentActivity,
    private val host: PreferencesFragment,
    private val callback: SummaryConsumer
) : (String) -> Unit {

    override fun invoke(agent: String) {
        host.userPreferences.customUserAgent = agent
        callback.accept(activity.getString(R.string.agent_custom))
    }
}

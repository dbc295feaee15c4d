package app.download.dialogs

import androidx.fragment.app.FragmentActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class CustomAgentSetter(
    private val fragment: FragmentActivity,
    private val host: PreferencesFragment,
    private val callback: PathConsumer
) : (String) -> Unit {

    /**
     * The consumer receives the localized custom-agent label, not the agent string itself.
     */
    override fun invoke(s: String) {
        host.userPreferences.customUserAgent = s
        callback.accept(fragment.getString(R.string.agent_custom))
    }
}

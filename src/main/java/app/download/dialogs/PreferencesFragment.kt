/*
 * Builds the settings screens from one preference XML and binds each entry to a property of the
 * shared user settings. Entries that open a dialog show their current value as their summary. Each
 * such entry gets a consumer that rewrites that summary after a change. Switches write their new
 * state straight back to the settings. A nested screen becomes a new fragment of this class, and
 * its arguments carry the screen's key and title for onCreatePreferences and getTitle to read
 * back.
 */
package app.download.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import app.preference.UserPreferences
import app.settings.UserAgentSetter
import com.brivino.consentagreementlibrary.AgreementChecker
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.CustomPreferenceSwitch

/**
 * The settings screen, or one of its nested screens when created with a root key.
 */
class PreferencesFragment : TitledFragment() {

    /**
     * Fetched from the app component on first use, so nothing is read before the fragment needs
     * it.
     */
    val userPreferences: UserPreferences by lazy { BrowserApp.appComponent.userPreferencesProvider.get() }

    /**
     * Nested screens carry their title in the arguments; the top screen has none and falls back to
     * the settings string.
     */
    override fun getTitle(context: Context): String =
        arguments?.getString(TITLE) ?: context.getString(R.string.settings)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A non-null rootKey limits the inflated tree to that nested screen; null inflates the
        // whole file.
        setPreferencesFromResource(R.xml.preferences, rootKey)
        val prefs = userPreferences

        preference("search", prefs.searchUrl) { consumer ->
            showEditDialog(R.string.search_engine, prefs.searchUrl, SearchUrlSetter(this, consumer))
        }
        // The summary and the preselected row treat choice 0 as default and any other stored value
        // as custom.
        preference("agent", getString(if (prefs.userAgentChoice == 0) R.string.agent_default else R.string.agent_custom)) { consumer ->
            val activity = requireActivity()
            val choices = arrayOf(getString(R.string.agent_default), getString(R.string.agent_custom))
            AlertDialog.Builder(activity).setTitle(R.string.agent)
                .setSingleChoiceItems(choices, if (prefs.userAgentChoice == 0) 0 else 1) { dialog, which ->
                    dialog.dismiss()
                    // Row 0 stores code 0 and row 1 stores code 4. Picking custom then opens an
                    // editor prefilled with the stored custom agent, whose result
                    // CustomAgentSetter receives.
                    UserAgentSetter(activity, prefs).setUserAgent(if (which == 0) 0 else 4, activity, consumer)
                    if (which == 1) {
                        showEditDialog(R.string.agent_custom, prefs.customUserAgent, CustomAgentSetter(activity, this, consumer))
                    }
                }.show()
        }
        preference("download", prefs.downloadPath) { consumer ->
            val builder = AlertDialog.Builder(requireActivity())
            DownloadFolderDialog(this, consumer)(builder, requireActivity())
            builder.show()
        }
        // Returning true marks the click as handled.
        findPreference<Preference>("withdraw_consent")?.setOnPreferenceClickListener {
            AgreementChecker.INSTANCE.openAgreementWithdrawal(requireActivity())
            true
        }

        switch("cookies", prefs.acceptCookies) { prefs.acceptCookies = it }
        switch("clear_cache_exit", prefs.clearCacheOnExit) { prefs.clearCacheOnExit = it }
        switch("clear_history_exit", prefs.clearHistoryOnExit) { prefs.clearHistoryOnExit = it }
        switch("clear_cookies_exit", prefs.clearCookiesOnExit) { prefs.clearCookiesOnExit = it }
        switch("clear_webstorage_exit", prefs.clearWebStorageOnExit) { prefs.clearWebStorageOnExit = it }
        switch("restore_tabs", prefs.saveTabsOnPause) { prefs.saveTabsOnPause = it }
        switch("fullscreen", prefs.fullScreen) { prefs.fullScreen = it }
        switch("compact_bar", prefs.compactMode) { prefs.compactMode = it }
        // The switch is on for any stored mode other than 0, and toggling writes 1 for on and 0
        // for off.
        switch("dark_theme", prefs.themeMode != 0) { prefs.themeMode = if (it) 1 else 0 }
    }

    /**
     * A nested screen opens as its own fragment, which onAttached shows under the screen's title.
     */
    override fun onNavigateToScreen(preferenceScreen: PreferenceScreen) {
        // Nothing opens while no onAttached handler is set.
        onAttached?.invoke(PreferencesFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PREFERENCE_ROOT, preferenceScreen.key)
                putString(TITLE, preferenceScreen.title.toString())
            }
        })
    }

    /**
     * Keys absent from the XML are skipped. The consumer given to onClick rewrites this same
     * preference's summary, for example after a new search url is saved.
     */
    private fun preference(key: String, summary: String, onClick: (SummaryConsumer) -> Unit) {
        findPreference<Preference>(key)?.apply {
            this.summary = summary
            val consumer = SummaryConsumer { this.summary = it }
            setOnPreferenceClickListener { onClick(consumer); true }
        }
    }

    /**
     * The switch keeps onChange and calls it with each new checked state.
     */
    private fun switch(key: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        findPreference<CustomPreferenceSwitch>(key)?.apply {
            isChecked = checked
            checkedListener = onChange
        }
    }

    /**
     * onDone runs only from the OK button, with the field's text as typed.
     */
    private fun showEditDialog(title: Int, value: String, onDone: (String) -> Unit) {
        val input = EditText(requireActivity())
        input.setText(value)
        AlertDialog.Builder(requireActivity()).setTitle(title).setView(input)
            .setPositiveButton(R.string.action_ok) { _, _ -> onDone(input.text.toString()) }
            .show()
    }

    companion object {
        /**
         * Argument key under which a nested screen's title travels.
         */
        private const val TITLE = "title"
    }
}

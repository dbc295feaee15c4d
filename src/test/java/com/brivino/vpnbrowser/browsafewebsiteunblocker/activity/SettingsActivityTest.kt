/*
 * Exercises SettingsActivity: the root PreferencesFragment tagged "Settings", a nested screen that
 * opens as a fragment tagged "Display" and changes the title, recreating the activity, the
 * download-folder dialogs and withdrawing consent. Stored values are read back through the app
 * component's user preferences after each action.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.download.dialogs.PreferencesFragment
import com.brivino.consentagreementlibrary.ConsentChecker
import com.brivino.consentagreementlibrary.activity.WithdrawAgreementActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * Fetched from the provider on each access rather than kept.
     */
    private val prefs get() = BrowserApp.appComponent.userPreferencesProvider.get()

    /**
     * Builds and resumes the activity, then idles so the root fragment is committed before it is
     * looked up by tag.
     */
    private fun open(): Pair<SettingsActivity, PreferencesFragment> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity to activity.supportFragmentManager.findFragmentByTag("Settings") as PreferencesFragment
    }

    @Test
    fun nestedScreenShowsItsTitleAndItsSwitchIsStored() {
        val (activity, root) = open()
        assertEquals(false, prefs.compactMode)

        // Opening "display" replaces the root with the nested screen and sets the activity title
        // to that screen's name.
        root.findPreference<Preference>("display")!!.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("Display", activity.title.toString())
        val display = activity.supportFragmentManager.findFragmentByTag("Display") as PreferencesFragment
        // compactMode starts false, so one click on the compact_bar switch must store true.
        display.findPreference<Preference>("compact_bar")!!.performClick()
        assertEquals(true, prefs.compactMode)

        // Back pops the nested screen, and the title returns to "Settings".
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("Settings", activity.title.toString())
    }

    @Test
    fun aRecreatedSettingsScreenKeepsItsTitlesAndStillOpensNestedScreens() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // Looks up the root fragment through controller.get() each time, because recreate()
        // replaces the activity and its fragments.
        fun openDisplay() {
            (controller.get().supportFragmentManager.findFragmentByTag("Settings") as PreferencesFragment)
                .findPreference<Preference>("display")!!.performClick()
            ShadowLooper.idleMainLooper()
        }
        ShadowLooper.idleMainLooper()
        openDisplay()

        // After recreation the nested title must survive, back must restore "Settings", and the
        // root must still open the nested screen.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals("Display", controller.get().title.toString())
        controller.get().onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("Settings", controller.get().title.toString())
        openDisplay()
        assertEquals("Display", controller.get().title.toString())
    }

    @Test
    fun customDownloadFolderIsStoredAndShown() {
        val (_, root) = open()
        val download = root.findPreference<Preference>("download")!!

        download.performClick()
        val folders = ShadowDialog.getLatestDialog() as AlertDialog
        // The list item at position 1 opens a second dialog whose custom frame holds the text
        // field for the path.
        folders.listView.performItemClick(null, 1, 1)
        val location = ShadowDialog.getLatestDialog() as AlertDialog
        val input = location.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        input.setText("/sdcard/Saved")
        location.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        // The typed path must be both stored and shown as the preference summary.
        assertEquals("/sdcard/Saved", prefs.downloadPath)
        assertEquals("/sdcard/Saved", download.summary)
    }

    @Test
    fun confirmedWithdrawalClosesSettingsWithOk() {
        val (activity, root) = open()

        root.findPreference<Preference>("withdraw_consent")!!.performClick()
        // Clicking withdraw_consent must start WithdrawAgreementActivity for a result, using
        // ConsentChecker's withdrawalResultCode as the request code.
        val started = shadowOf(activity).nextStartedActivityForResult

        assertEquals(WithdrawAgreementActivity::class.java.name, started.intent.component!!.className)
        // Answering RESULT_OK is expected to finish settings and pass RESULT_OK on to the caller.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals(ConsentChecker.INSTANCE.withdrawalResultCode, started.requestCode)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}

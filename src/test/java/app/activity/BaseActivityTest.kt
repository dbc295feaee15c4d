/*
 * Robolectric tests for theme changes on the settings screen: the screen must finish itself and
 * start the main screen, and the relaunched main screen must take the dark background. The second
 * test changes the stored theme without the screen knowing and checks that a pause and resume
 * alone trigger the same relaunch.
 */
package app.activity

import androidx.core.content.ContextCompat
import app.util.ThemeUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun switchingTheThemeRelaunchesMainDark() {
        val preferences = BrowserApp.appComponent.userPreferencesProvider.get()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        settings.toggleDarkTheme()

        // Toggling must store theme mode 1 before the relaunch is checked.
        assertEquals(1, preferences.themeMode)
        assertTrue(settings.isFinishing)
        val relaunch = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, relaunch.component?.className)
        // The relaunch intent is fed to a fresh MainActivity so that the theme it applies on
        // creation is the one compared.
        val main = Robolectric.buildActivity(MainActivity::class.java, relaunch).setup().get()
        assertEquals(ContextCompat.getColor(main, R.color.start_dark_background),
            ThemeUtils.themeColor(main, R.attr.mainBackground))
    }

    @Test
    fun themeChangedElsewhereReopensMainOnResume() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // Written straight to the preferences, not through the screen, so only the resume path can
        // notice the change.
        BrowserApp.appComponent.userPreferencesProvider.get().themeMode = 1

        controller.pause().resume()

        assertTrue(controller.get().isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }
}

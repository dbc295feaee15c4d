/*
 * Themes each subclass activity from the stored theme preference and restarts into MainActivity
 * when that preference changes. onCreate reads the preference and records the mode the activity
 * was built with. onResume compares that record with the current value, and toggleDarkTheme writes
 * a new value and restarts at once. onResume also arms a one-shot flag that the next window focus
 * gain consumes to call onWindowFocusRefresh.
 */
package app.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatDelegate

import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

import app.preference.UserPreferences
import app.util.ThemeUtils

abstract class BaseActivity : ConnectivityActivity() {

    /**
     * Set in onCreate, so isDarkThemeEnabled or any other read before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userPreferences: UserPreferences
    private var createdTheme: Int = 0
    var pendingWindowFocus = false

    open fun onWindowFocusRefresh() {
        //Nothing to do
    }

    /**
     * Any nonzero mode counts as dark here, while onCreate applies BaseDarkTheme only for mode 1.
     */
    fun isDarkThemeEnabled() = userPreferences.themeMode != 0


    fun applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ThemeUtils.themeColor(this, android.R.attr.statusBarColor)
        }
    }

    override fun setContentView(view: View?) {
        if (isDarkThemeEnabled() && view != null) {
            view.setBackgroundColor(Color.BLACK)
        }
        super.setContentView(view)
    }

    open fun openMainActivity() {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    fun toggleDarkTheme() {
        if (isDarkThemeEnabled()) {
            userPreferences.themeMode = 0 //Toggle dark theme off
        } else {
            userPreferences.themeMode = 1 //Toggle dark theme on
        }
        openMainActivity()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        userPreferences = BrowserApp.appComponent.userPreferencesProvider.get()
        createdTheme = userPreferences.themeMode


        if (createdTheme == 1) { //Dark mode
            // Set before super.onCreate so the dark theme is in place before the window and its
            // views are created.
            setTheme(R.style.BaseDarkTheme)
        }

        super.onCreate(savedInstanceState)
        applyStatusBarColor()
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarColor()
        // Cleared by the first focus gain after this resume, so onWindowFocusRefresh runs at most
        // once per resume.
        pendingWindowFocus = true

        // Open main again if changed theme
        if (createdTheme != userPreferences.themeMode) {
            openMainActivity()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && pendingWindowFocus) {
            pendingWindowFocus = false
            onWindowFocusRefresh()
        }
    }
}

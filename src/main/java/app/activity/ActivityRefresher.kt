/*
 * Reapplies the pager adapter's theme from the activity's current dark-theme setting whenever run.
 */
package app.activity

import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

class ActivityRefresher(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.pagerAdapter.applyTheme(activity.isDarkThemeEnabled())
    }
}

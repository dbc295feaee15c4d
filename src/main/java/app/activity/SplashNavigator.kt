/*
 * Finishes the splash intro only when given false; a true value is ignored.
 */
package app.activity

import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SplashActivity

class SplashNavigator(private val activity: SplashActivity) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        if (!value) {
            activity.finishIntro()
        }
    }
}

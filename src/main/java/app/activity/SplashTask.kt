/*
 * When run, hands control to onProxyReady if the splash activity is in the foreground, otherwise
 * cancels its pending timeoutRunnable and finishes it.
 */
package app.activity

import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SplashActivity

class SplashTask(private val activity: SplashActivity) : Runnable {
    override fun run() {
        if (activity.isForeground()) {
            activity.onProxyReady()
        } else {
            activity.timeoutHandler?.removeCallbacks(activity.timeoutRunnable)
            activity.finish()
        }
    }
}

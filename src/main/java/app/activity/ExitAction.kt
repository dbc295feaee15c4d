/*
 * Clears the activity's private data first and only then finishes the activity.
 */
package app.activity

import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

class ExitAction(private val activity: MainActivity) : () -> Unit {
    
    override fun invoke() {
        activity.clearPrivateData()
        activity.finish()
    }
    
}

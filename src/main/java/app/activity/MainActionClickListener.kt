/*
 * Click listener that calls the main activity's launchInstallApi, whichever view was clicked.
 */
package app.activity

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

class MainActionClickListener(private val activity: MainActivity) : View.OnClickListener {
    override  fun onClick(view: View) {
        activity.launchInstallApi()
    }
}

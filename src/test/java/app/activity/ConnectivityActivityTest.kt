/*
 * Checks that the splash screen shows a no-internet snackbar when the network drops and removes it
 * when the network returns. The helper fakes the active network through Robolectric's
 * ConnectivityManager shadow, then sends the connectivity broadcast so the screen reads the
 * network again.
 */
package app.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectivityActivityTest {

    @Test
    fun offlineSnackbarComesAndGoesWithTheNetwork() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val manager = activity.getSystemService(ConnectivityManager::class.java)

        setConnected(activity, manager, false)
        // The snackbar text is found by the Material library's own view id, since the activity
        // exposes no handle to it.
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.no_internet_message), text.text.toString())

        setConnected(activity, manager, true)
        assertNull(activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text))
    }

    private fun setConnected(activity: SplashActivity, manager: ConnectivityManager, connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        // The detailed state is taken by name from the plain state, so CONNECTED maps to
        // DetailedState.CONNECTED and DISCONNECTED to DetailedState.DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling the main looper delivers the broadcast and runs any posted snackbar show or
        // dismiss before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

package app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import app.common.util.Utils

abstract class ConnectivityActivity : AppCompatActivity() {

    private var offlineSnackbar: Snackbar? = null
    /**
     * Starts true, so the first check only reacts when the device is offline.
     */
    private var connected: Boolean = true
    private val connectivityReceiver = object : BroadcastReceiver() {

        // Every connectivity or Wi-Fi state broadcast triggers a fresh check.
        override fun onReceive(context: Context, intent: Intent) {
            checkConnection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Runs before the receiver is registered and before connected is reset from the current
        // state.
        checkConnection()
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        // Registered here and unregistered in onDestroy, so each create is paired with one
        // unregister.
        registerReceiver(connectivityReceiver, intentFilter)
        connected = Utils.isNetworkConnected(this)
    }
    
    override fun onDestroy() {
        // Unregisters before super.onDestroy and drops the snackbar so it does not outlive the
        // activity.
        unregisterReceiver(connectivityReceiver)
        if (offlineSnackbar != null) {
            offlineSnackbar?.dismiss()
        }
        offlineSnackbar = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Any failure while checking ends the activity instead of propagating.
            checkConnection()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * This function checks to see if we have internet connectivity
     */
    protected fun checkConnection() {
        //if we are able determine the connectivity, then inform the subclass by way of the abstract
        //method onConnectionChanged(connected)
        if (Utils.isLollipopOrNewer(this)) {
            val isConnected = Utils.isNetworkConnected(this)

            // Subclasses and the snackbar react only when the state changes, not on every
            // broadcast.
            if (connected != isConnected) {
                connected = isConnected
                onConnectionChanged(connected)

                when {
                    // An indefinite snackbar appears only when going offline and none is already
                    // held.
                    !connected && offlineSnackbar == null -> offlineSnackbar =
                            Utils.snackbar(findViewById<View>(android.R.id.content),
                                    R.string.no_internet_message, Snackbar.LENGTH_INDEFINITE).also {
                                it.show()
                            }
                    // Any other change while a snackbar is held dismisses and clears it, also one
                    // another snackbar has already hidden.
                    offlineSnackbar != null -> {
                        offlineSnackbar?.dismiss()
                        offlineSnackbar = null
                    }
                }
            }
        }
    }

    /**
     * Called when the network state changes.
     *
     * @param connected true if there is internet connectivity, false if there isn't
     */
    protected abstract fun onConnectionChanged(connected: Boolean)
}

package app.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import app.preference.PreferenceStore
import app.preference.UserPreferences
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation
import info.guardianproject.netcipher.proxy.OrbotHelper
import info.guardianproject.netcipher.webkit.WebkitProxy

/**
 * The proxy locations (res/raw/proxy_locations) and the proxy the WebView goes through: the picked
 * location (ProxyIndex), or Orbot or I2P when the user's proxy choice is 1 or 2.
 */
class ProxyUtils(val context: Context, val userPreferences: UserPreferences) {

    val proxyList = ArrayList<ProxyLocation>()
    val proxyLocations: ArrayList<ProxyLocation> get() = proxyList

    val routerConnection = RouterConnection()

    /** Loads the locations, applies the current proxy, then calls back. */
    fun connect(activity: Activity, callback: () -> Unit) = loadProxies(activity) {
        applyProxy(activity)
        callback()
    }

    /** Each line of the list: flag drawable, country string, host, port, premium. */
    fun loadProxies(context: Context, callback: () -> Unit) {
        val res = context.resources
        proxyList.clear()
        res.openRawResource(R.raw.proxy_locations).bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() && !it.startsWith("#") }.mapTo(proxyList) { line ->
                val (flag, country, host, port, premium) = line.split(',').map { it.trim() }
                ProxyLocation(res.getIdentifier(flag, "drawable", context.packageName),
                        res.getIdentifier(country, "string", context.packageName), host, port, premium.toBoolean())
            }
        }
        callback()
    }

    /** The stored location; one whose unlock has ended gives way to the first free location. */
    fun getCurrentLocation(context: Context?): ProxyLocation? {
        storedLocation()?.takeIf { it.isLocked() }?.let { changeVpnHosts(this.context, it) }
        return storedLocation()
    }

    private fun storedLocation() = proxyList.getOrNull(PreferenceStore.preferences!!.getInt("ProxyIndex", 0))

    fun countryFlag() = (getCurrentLocation(context) ?: proxyList[0]).imageResource

    /** Sets the WebView's proxy for the whole app. */
    fun applyProxy(activity: Activity) {
        val (host, port) = when (userPreferences.proxyChoice) {
            1 -> {
                OrbotHelper.requestStartTor(activity)
                OrbotHelper.DEFAULT_PROXY_HOST to OrbotHelper.DEFAULT_PROXY_HTTP_PORT
            }
            2 -> I2P_PROXY_HOST to I2P_PROXY_PORT
            else -> getCurrentLocation(activity)?.let { it.host to it.port.toInt() } ?: return
        }
        try {
            WebkitProxy.setProxy(activity.application.javaClass.name, activity.applicationContext, null, host, port)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Clears the WebView's proxy, so pages load directly. */
    fun resetProxy(activity: Activity) {
        try {
            WebkitProxy.resetProxy(activity.application.javaClass.name, activity.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when [location] locks again: if it is the current location, the first free location
     * takes its place and the app is told.
     */
    fun changeVpnHosts(context: Context, location: ProxyLocation) {
        if (proxyList.isEmpty()) loadProxies(context) {}
        if (storedLocation() != location) return
        PreferenceStore.preferences!!.edit().putInt("ProxyIndex", proxyList.indexOfFirst { !it.isPremium }).apply()
        context.sendBroadcast(Intent("OnProxyUpdated"))
    }

    /** An item picked in the Tor/I2P choice list. */
    fun selectProxy(dialog: DialogInterface, which: Int) {
        userPreferences.proxyChoice = which
    }

    fun confirmProxy(activity: Activity, dialog: DialogInterface, which: Int) = applyProxy(activity)

    /** Yes picks Tor (or I2P when Orbot is absent), no picks neither. */
    fun onProxyPromptAnswered(torInstalled: Boolean, activity: Activity, dialog: DialogInterface, which: Int) {
        userPreferences.proxyChoice = when {
            which != DialogInterface.BUTTON_POSITIVE -> 0
            torInstalled -> 1
            else -> 2
        }
        applyProxy(activity)
    }

    fun onRouterBound(activity: Activity) = applyProxy(activity)

    /** Unbinds the I2P router bound in BrowserFragment.onStart. */
    fun stop() {
        if (routerConnection.isBound) {
            context.unbindService(routerConnection.serviceConnection)
            routerConnection.isBound = false
            routerConnection.routerState = null
        }
    }

    /** Drops the bound-router callback, which holds the activity. */
    fun close() {
        routerConnection.callback = {}
    }

    /** The I2P router service: whether it is installed, and the binding to it. */
    inner class RouterConnection {
        val context get() = this@ProxyUtils.context
        val isDebug get() = BrowserApp.isDebuggable
        var isBound = false
        var routerState: IBinder? = null
        var callback: () -> Unit = {}

        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                routerState = service
                callback()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                routerState = null
            }
        }

        fun isAppInstalled(packageName: String) = try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        fun isInstalled() = I2P_PACKAGES.any { isAppInstalled(it) }
    }

    companion object {
        private val I2P_PACKAGES = listOf("net.i2p.android", "net.i2p.android.donate", "net.i2p.android.router")
        private const val I2P_PROXY_HOST = "localhost"
        private const val I2P_PROXY_PORT = 4444
    }
}

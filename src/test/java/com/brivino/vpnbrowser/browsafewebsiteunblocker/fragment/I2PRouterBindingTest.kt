/*
 * Checks BrowserFragment's I2P proxy support. With proxyChoice set to 2 and a router package
 * installed, adding the fragment to an activity binds one service connection. It also sets the
 * JVM-wide http.proxyHost and http.proxyPort properties to localhost and 4444. Stopping the host
 * unbinds that connection.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment

import android.content.pm.PackageInfo
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class I2PRouterBindingTest {

    @Test
    fun i2pChoiceBindsTheInstalledRouterAppliesItsProxyAndUnbindsOnStop() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the router package with the shadow package manager, so the fragment finds it
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "net.i2p.android" })
        BrowserApp.appComponent.userPreferencesProvider.get().proxyChoice = 2
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

        // commitNow attaches the fragment at once, bringing it up to the state of the already
        // resumed host activity.
        controller.get().supportFragmentManager.beginTransaction()
                .add(android.R.id.content, BrowserFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        assertEquals("localhost", System.getProperty("http.proxyHost"))
        assertEquals("4444", System.getProperty("http.proxyPort"))

        // Pausing and stopping the host must release the one binding made earlier.
        controller.pause().stop()
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun aDebugBuildBindsTheDebugRouterWhenItIsTheOnlyOneInstalled() {
        val app = RuntimeEnvironment.getApplication()
        // Only the debug router package is installed here.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "net.i2p.android.debug" })
        BrowserApp.appComponent.userPreferencesProvider.get().proxyChoice = 2
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, BrowserFragment()).commitNow()

        // Asserted without idling the looper, so the binding must happen during commitNow.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }
}

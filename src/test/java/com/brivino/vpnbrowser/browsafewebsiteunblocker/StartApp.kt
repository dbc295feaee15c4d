package com.brivino.vpnbrowser.browsafewebsiteunblocker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in Robolectric, its host here (`mvn test -Dtest=StartApp`): the launcher activity,
 * the agreement screen accepted as a user would, then the main screen. Writes a PNG of each screen
 * under target/screens/. Not part of the default test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shot(splash, "1-splash")
        val agreementIntent = shadowOf(splash).nextStartedActivityForResult
        val agreement = Robolectric.buildActivity(Activity::class.java.classLoader!!
                .loadClass(agreementIntent.intent.component!!.className).asSubclass(Activity::class.java),
                agreementIntent.intent).setup().get()
        shot(agreement, "2-agreement")
        agreement.findViewById<android.view.View>(R.id.accept_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(splash).receiveResult(agreementIntent.intent, shadowOf(agreement).resultCode, shadowOf(agreement).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val mainIntent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        shot(main, "3-main")
    }

    private fun shot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

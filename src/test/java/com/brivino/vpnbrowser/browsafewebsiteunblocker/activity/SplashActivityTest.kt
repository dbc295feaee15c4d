package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.app.Activity
import android.os.Looper
import com.brivino.consentagreementlibrary.ConsentChecker
import com.brivino.consentagreementlibrary.activity.AgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
    private val splash = controller.get()

    /** The agreement screen the splash opened, answered with [resultCode]. */
    private fun answerAgreement(resultCode: Int) {
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(AgreementActivity::class.java.name, request.intent.component?.className)
        assertEquals(ConsentChecker.INSTANCE.agreementResultCode, request.requestCode)
        shadowOf(splash).receiveResult(request.intent, resultCode, null)
    }

    private fun mainStarted() = generateSequence { shadowOf(splash).nextStartedActivity }
        .any { it.component?.className == MainActivity::class.java.name }

    @Test
    fun acceptedAgreementConnectsTheProxyAndOpensMain() {
        assertFalse(ConsentChecker.INSTANCE.isAgreementAccepted)
        answerAgreement(Activity.RESULT_OK)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(splash.proxyUtils.proxyList.isNotEmpty())
        assertTrue(mainStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declinedAgreementClosesTheSplash() {
        answerAgreement(Activity.RESULT_CANCELED)

        assertTrue(splash.isFinishing)
        assertFalse(mainStarted())
    }

    @Test
    fun timeoutWhilePausedClosesTheSplashWithoutMain() {
        answerAgreement(Activity.RESULT_OK)
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertTrue(splash.isFinishing)
        assertFalse(mainStarted())
    }
}

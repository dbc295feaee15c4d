/*
 * Covers the splash flow. The splash starts AgreementActivity for a result. Accepting fills the
 * proxy list, starts MainActivity and finishes the splash. Declining finishes the splash without
 * starting main. While the splash is paused, opening main waits for resume, and a timeout that
 * expires while paused ends the splash instead. The last test continues into MainActivity in touch
 * mode, typing addresses and checking they reach the history.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.test.platform.app.InstrumentationRegistry
import app.history.store.HistoryManager
import com.brivino.consentagreementlibrary.ConsentChecker
import com.brivino.consentagreementlibrary.activity.AgreementActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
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

    // Built on first use, so that a test can put the device in touch mode before the splash starts.
    private val controller by lazy { Robolectric.buildActivity(SplashActivity::class.java).setup() }
    private val splash by lazy { controller.get() }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /** The agreement screen the splash opened, answered with [resultCode]. */
    private fun answerAgreement(resultCode: Int) {
        // Checks that the pending request is the agreement screen with ConsentChecker's request
        // code, then delivers the answer with no data intent.
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(AgreementActivity::class.java.name, request.intent.component?.className)
        assertEquals(ConsentChecker.INSTANCE.agreementResultCode, request.requestCode)
        shadowOf(splash).receiveResult(request.intent, resultCode, null)
    }

    /**
     * Drains the queue of started activities until nextStartedActivity returns null. Because
     * entries are used up, a second call only sees activities started after the first one.
     */
    private fun mainStarted() = generateSequence { shadowOf(splash).nextStartedActivity }
        .any { it.component?.className == MainActivity::class.java.name }

    @Test
    fun acceptedAgreementConnectsTheProxyAndOpensMain() {
        // A fresh run starts with the agreement not accepted, so the splash has to ask.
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
    fun proxyAndAdDoneWhilePausedOpenMainOnResume() {
        // Paused before answering, so the proxy and ad steps complete while the splash cannot open
        // main.
        controller.pause()
        answerAgreement(Activity.RESULT_OK)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(mainStarted())

        controller.resume()
        // Resuming is expected to start main at once, without further idling.
        assertTrue(mainStarted())
    }

    @Test
    fun timeoutWhilePausedClosesTheSplashWithoutMain() {
        answerAgreement(Activity.RESULT_OK)
        controller.pause()
        // Moves the paused main looper's clock 6 s ahead, running the delayed tasks due in that
        // time, which include the timeout that ends the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertTrue(splash.isFinishing)
        assertFalse(mainStarted())
    }

    @Test
    fun addressesTypedOnHomeInTouchModeAreRecordedAndTheFieldLetsGo() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // Set before answerAgreement first touches the lazy controller, so the splash and main
        // start in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        answerAgreement(Activity.RESULT_OK)
        shadowOf(Looper.getMainLooper()).idle()
        // Main is built from the intent the splash sent, so it receives whatever that intent
        // carries.
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val field = main.findViewById<EditText>(R.id.edit_text)
        shadowOf(main.tabsManager().currentTab!!.webView).performSuccessfulPageLoadClientCallbacks()

        for (address in listOf("first-page.test", "third-page.test")) {
            // Each round must be able to focus the field again, lose focus after GO, and return
            // home before typing the next address.
            assertTrue(field.requestFocus())
            field.setText(address)
            field.onEditorAction(EditorInfo.IME_ACTION_GO)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(field.hasFocus())
            main.findViewById<View>(R.id.home_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val visited = HistoryManager.getInstance().loadHistory(main, 10, null).blockingGet().map { it.url }
        assertTrue(visited.toString(), visited.containsAll(listOf("http://first-page.test/", "http://third-page.test/")))
    }
}

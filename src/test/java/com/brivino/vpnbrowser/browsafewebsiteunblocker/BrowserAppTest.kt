/*
 * Checks the app's handling of RxJava errors that have no subscriber to go to. Of three errors
 * passed to RxJavaPlugins.onError, only the IllegalStateException should reach the current
 * thread's uncaught-exception handler. The IOException and the plain RuntimeException should be
 * dropped.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker

import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BrowserAppTest {

    @Test
    fun undeliveredRxErrorsReportOnlyProgrammingErrors() {
        val reported = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> reported += e }
        try {
            val bug = IllegalStateException()
            RxJavaPlugins.onError(IOException())
            RxJavaPlugins.onError(bug)
            RxJavaPlugins.onError(RuntimeException())

            assertEquals(listOf<Throwable>(bug), reported)
        } finally {
            // Restored in finally so that a failed assertion cannot leave the capturing handler on
            // the test runner's thread.
            thread.uncaughtExceptionHandler = previous
        }
    }
}

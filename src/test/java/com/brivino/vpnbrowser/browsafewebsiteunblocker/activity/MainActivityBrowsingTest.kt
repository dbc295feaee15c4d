package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityBrowsingTest {

    @Test
    fun startsWithOneTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, main.tabsManager().tabCount)
        assertNotNull(main.tabsManager().currentTab)
    }
}

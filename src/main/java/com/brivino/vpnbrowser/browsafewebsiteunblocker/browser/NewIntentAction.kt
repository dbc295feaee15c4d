package com.brivino.vpnbrowser.browsafewebsiteunblocker.browser

import android.content.Intent
import app.browser.BrowserController

/**
 * Opens the address a new intent carries in a new tab.
 */
class NewIntentAction(private val controller: BrowserController, private val intent: Intent) : () -> Unit {
    override fun invoke() {
        intent.dataString?.let { controller.loadUrl(it, true) }
    }
}

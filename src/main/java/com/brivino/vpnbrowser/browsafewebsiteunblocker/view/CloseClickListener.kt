/*
 * Wraps a no-argument lambda as a click listener, ignoring the view.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.view.View

public class CloseClickListener(private val onClicked: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        onClicked()
    }
}

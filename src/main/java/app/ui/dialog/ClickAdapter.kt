/*
 * Wraps a no-argument lambda as a View click listener, ignoring the clicked view.
 */
package app.ui.dialog

import android.view.View

class ClickAdapter(private val onClickAction: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        onClickAction()
    }
}

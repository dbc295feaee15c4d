/*
 * Click listener that does nothing, so taps on locked rows are ignored.
 */
package app.adapter

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}

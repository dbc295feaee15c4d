package common.extensions

import android.view.View
import android.view.ViewGroup

/**
 * Takes the view out of the layout it is in, if any.
 */
fun View?.removeFromParent() {
    (this?.parent as? ViewGroup)?.removeView(this)
}

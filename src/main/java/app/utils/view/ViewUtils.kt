/*
 * Small view helpers: one sets a view's height, the other reads a dimension resource in whole
 * pixels.
 */
package app.utils.view

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes

object ViewUtils {

    @JvmStatic
    fun setHeight(view: View, height: Int) {
        // A view with no layout params yet is left unchanged.
        val params = view.layoutParams ?: return
        params.height = height
        // Reassigning the params is what makes the view request a new layout with the new height.
        view.layoutParams = params
    }

    @JvmStatic
    fun dimen(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
}

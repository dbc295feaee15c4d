/*
 * Cross-fades a tab's background from transparent to the theme's selectedBackground colour and
 * back. The flag makes a repeated start or reverse call a no-op, so each direction runs once, and
 * a reverse call before any start does nothing.
 */
package app.ui.tabs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import androidx.core.content.ContextCompat
import app.util.ThemeUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class TabBackgroundDrawable(context: Context) :
  TransitionDrawable(
    arrayOf(
      ColorDrawable(
        ContextCompat.getColor(
          context,
          android.R.color.transparent
        )
      ),
      ColorDrawable(
        ThemeUtils.themeColor(
          context,
          R.attr.selectedBackground
        )
      )
    )
  ) {
  /**
   * This is true between a start and the following reverse.
   */
  private var transitionStarted = false
  override fun reverseTransition(duration: Int) {
    if (transitionStarted) super.reverseTransition(duration)
    transitionStarted = false
  }

  override fun startTransition(durationMillis: Int) {
    if (!transitionStarted) super.startTransition(durationMillis)
    transitionStarted = true
  }
}

/*
 * Keeps a tab's title, which starts as the new-tab string, along with a process-wide cache of the
 * generic webpage icon in dark and light variants.
 */
package app.ui.tabs.icon

import android.content.Context
import android.graphics.Bitmap
import app.util.ThemeUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class TabIconHolder(private val context: Context) {
  private var icon: Bitmap? = null
  var title: String = context.getString(R.string.action_new_tab)
    private set
  fun setTitle(title: String?) {
    // A null title becomes an empty string rather than the new-tab default.
    this.title = title ?: ""
  }

  companion object IconCache {
    private var darkFavicon: Bitmap? = null
    private var lightFavicon: Bitmap? = null
    /**
     * Each variant is loaded on its first request, using that caller's context, and is then shared
     * by every holder.
     */
    fun getIcon(
      context: Context,
      dark: Boolean
    ): Bitmap? {
      if (dark) {
        if (darkFavicon == null) darkFavicon =
          ThemeUtils.loadIcon(context, R.drawable.ic_webpage, true)
        return darkFavicon
      } else {
        if (lightFavicon == null) lightFavicon =
          ThemeUtils.loadIcon(context, R.drawable.ic_webpage, false)
        return lightFavicon
      }
    }
  }
}

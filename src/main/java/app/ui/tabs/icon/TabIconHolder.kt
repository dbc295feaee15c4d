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
    // Null becomes an empty title, not the new-tab default.
    this.title = title ?: ""
  }

  /**
   * Each icon variant loads once on first request and is then shared by all holders for the
   * process.
   */
  companion object IconCache {
    private var coloredFavicon: Bitmap? = null
    private var bwFavicon: Bitmap? = null
    fun getIcon(
      context: Context,
      coloredIfDark: Boolean
    ): Bitmap? {
      if (coloredIfDark) {
        if (coloredFavicon == null) coloredFavicon =
          ThemeUtils.loadIcon(context, R.drawable.ic_webpage, true)
        return coloredFavicon
      } else {
        if (bwFavicon == null) bwFavicon =
          ThemeUtils.loadIcon(context, R.drawable.ic_webpage, false)
        return bwFavicon
      }
    }
  }
}

/*
 * Applies the user's accept-cookies preference to the WebView CookieManager, first creating the
 * CookieSyncManager instance on versions below Lollipop.
 */
package app.activity

import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import io.reactivex.functions.Action

class CookieSetup(private val activity: MainActivity) : Action {

    override fun run() {
        try {
            val cookieManager = CookieManager.getInstance()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(activity)
            }
            cookieManager.setAcceptCookie(activity.userPreferences.acceptCookies)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

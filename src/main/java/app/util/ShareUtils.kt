package app.util

import android.app.Activity
import android.content.Intent
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

object ShareUtils {

    /**
     * Offers the url to the apps that take shared text, with the title as the subject.
     */
    @JvmStatic
    fun sharePage(activity: Activity, url: String, title: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
            if (title != null) putExtra(Intent.EXTRA_SUBJECT, title)
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dialog_title_share)))
    }
}

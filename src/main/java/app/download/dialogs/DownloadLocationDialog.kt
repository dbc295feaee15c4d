/*
 * Fills an AlertDialog builder for entering a custom download location: it sets the title and the
 * given view, and adds an OK button. That button's listener receives this object, which gives it
 * the input field, the host and the summary callback.
 */
package app.download.dialogs

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class DownloadLocationDialog(
    val view: View,
    val input: EditText,
    val host: PreferencesFragment,
    val callback: SummaryConsumer
) : (AlertDialog.Builder, Activity) -> Unit {

    override fun invoke(builder: AlertDialog.Builder, activity: Activity) {
        builder.setTitle(R.string.title_download_location)
        builder.setView(view)
        builder.setPositiveButton(R.string.action_ok, PositiveButtonListener(this))
    }
}

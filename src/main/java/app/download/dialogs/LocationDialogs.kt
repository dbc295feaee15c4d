package app.download.dialogs

import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a download folder, starting from the current one.
 */
fun showLocationDialog(host: PreferencesFragment, callback: SummaryConsumer) {
    val activity = host.requireActivity()
    val input = EditText(activity)
    input.setText(host.userPreferences.downloadPath)
    val builder = AlertDialog.Builder(activity)
    DownloadLocationDialog(input, input, host, callback)(builder, activity)
    builder.show()
}

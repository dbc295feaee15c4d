package app.download.dialogs

import android.app.Activity
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class DownloadFolderDialog(
    val host: PreferencesFragment,
    val callback: SummaryConsumer
) : (AlertDialog.Builder, Activity) -> Unit {

    /**
     * Shows the folder choices with the current setting preselected.
     */
    override fun invoke(builder: AlertDialog.Builder, activity: Activity) {
        val title = host.resources.getString(R.string.title_download_location)
        builder.setTitle(title)
        val path = host.userPreferences.downloadPath
        val dirName = Environment.DIRECTORY_DOWNLOADS
        // True whenever the stored path does not contain the downloads directory name.
        val outsideDownloads = !path.contains(dirName)

        // The second entry is preselected when the path lies outside the downloads directory
        builder.setSingleChoiceItems(
            R.array.download_folder,
            if (outsideDownloads) 1 else 0,
            DownloadFolderChoice(this)
        )

        // OK only closes the dialog; choices are applied as soon as an item is clicked.
        builder.setPositiveButton(host.resources.getString(R.string.action_ok), app.util.NoOpDialogClickListener)
    }
}

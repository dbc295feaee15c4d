package app.download.dialogs

import android.content.DialogInterface

/**
 * Saves the entered folder as the download path and reports it.
 */
class PositiveButtonListener(private val owner: DownloadLocationDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val path = owner.input.text.toString()
        owner.host.userPreferences.downloadPath = path
        owner.callback.accept(path)
    }
}

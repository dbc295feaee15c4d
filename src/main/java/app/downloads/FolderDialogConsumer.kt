/*
 * Receives bookmark folder names and finishes a bookmark dialog with them. The names become
 * autocomplete suggestions for the folder field, and the dialog gets its view and an OK button
 * handled by SaveBookmarkListener before it is shown. If the fragment no longer has an activity,
 * nothing happens.
 */
package app.downloads

import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.dialog.DialogUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import io.reactivex.functions.Consumer

internal class FolderDialogConsumer(val fragment: BookmarksFragment, val folderInput: AutoCompleteTextView, val dialogBuilder: AlertDialog.Builder, val dialogView: View?, val titleInput: EditText, val urlInput: EditText, val item: HistoryItem) : Consumer<List<String>> {

    override fun accept(folders: List<String>) {
        val activity = fragment.activity
        if (activity != null) {
            val folderAdapter = ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, folders)
            // Suggestions appear after a single typed character.
            folderInput.threshold = 1

            folderInput.setAdapter(folderAdapter)
            dialogBuilder.setView(dialogView)
            // The listener gets this consumer, which gives it the input fields and the item being
            // saved.
            dialogBuilder.setPositiveButton(activity.getString(R.string.action_ok), SaveBookmarkListener(activity, this, folders))
            val dialog = dialogBuilder.create()
            DialogUtils.show(activity, dialog)
        }
    }
}

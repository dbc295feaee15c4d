/*
 * Builds and shows the app's dialogs from DialogAction entries: a bottom sheet list, a titled
 * list, a one-action confirmation and a single-line text prompt. In both list dialogs the chosen
 * entry's action runs first and the shared trailing callback second. Every AlertDialog built here
 * is shown through show, which sets the activity as the dialog's owner before showing it.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.google.android.material.bottomsheet.BottomSheetDialog

object DialogUtils {

    /**
     * A bottom sheet listing the actions under the title; after the chosen one runs, so does action.
     */
    fun showBottomSheet(activity: Activity, @StringRes title: Int, actions: Array<DialogAction>, action: () -> Unit) {
        val sheet = BottomSheetDialog(activity)
        val list = ListView(activity)
        // The title is an inflated list row added as a non-selectable header, so it scrolls with
        // the entries and takes adapter position 0.
        val header = activity.layoutInflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView
        header.setText(title)
        list.addHeaderView(header, null, false)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, actions.map { activity.getString(it.text) })
        list.setOnItemClickListener { _, _, position, _ ->
            sheet.dismiss()
            // Because the header takes position 0, the first action sits at position 1; for
            // example, tapping the third row (position 2) runs actions[1]. The sheet is dismissed
            // before either callback runs.
            actions[position - 1].action()
            action()
        }
        sheet.setContentView(list)
        sheet.show()
    }

    /**
     * A titled list of the actions; after the chosen one runs, so does action.
     */
    fun showDialog(activity: Activity, @StringRes title: Int, actions: Array<DialogAction>, action: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        // This list has no header, so which maps straight onto the actions array.
        builder.setItems(actions.map { activity.getString(it.text) }.toTypedArray()) { _, which ->
            actions[which].action()
            action()
        }
        show(activity, builder.create())
    }

    /**
     * Asks to confirm one action; the negative button runs onCancel.
     */
    fun showActionDialog(activity: Activity, @StringRes title: Int, action: DialogAction, onCancel: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setPositiveButton(action.text) { _, _ -> action.action() }
        builder.setNegativeButton(R.string.action_cancel) { _, _ -> onCancel() }
        show(activity, builder.create())
    }

    /**
     * Asks for a line of text; the button hands it to textInputListener, dismissing runs onDismiss.
     */
    @JvmStatic
    fun showEditTextDialog(activity: Activity, @StringRes title: Int, @StringRes hint: Int, @StringRes action: Int,
                           textInputListener: (String) -> Unit, onDismiss: () -> Unit) {
        val editText = EditText(activity)
        editText.setHint(hint)
        editText.setSingleLine()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setView(editText)
        // The text is read when the button is pressed, not when the dialog is built.
        builder.setPositiveButton(action) { _, _ -> textInputListener(editText.text.toString()) }
        // The dismiss listener also fires when the positive button closes the dialog, so onDismiss
        // runs on every way out, after textInputListener when the button was used.
        builder.setOnDismissListener { onDismiss() }
        show(activity, builder.create())
    }

    fun setupDialog(activity: Activity, dialog: Dialog) = show(activity, dialog)

    fun show(activity: Activity, dialog: Dialog) {
        // Sets the activity as the dialog's owner, so getOwnerActivity returns it, and then shows
        // the dialog.
        dialog.setOwnerActivity(activity)
        dialog.show()
    }
}

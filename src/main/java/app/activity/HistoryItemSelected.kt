/*
 * Opens the chosen history item through the activity, then dismisses the captured dialog.
 */
package app.activity

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class HistoryItemSelected(private val capture: ItemDialogCapture) : (HistoryItem, Int) -> Unit {

    override fun invoke(item: HistoryItem, intValue: Int) {
        capture.activity.onItemClicked(item,intValue)
        capture.dialog.dismiss()
    }
}

/*
 * Menu callback that opens the downloads list in a sheet dialog titled with the downloads string
 * and hosting DownloadsFragment. The activity is handed DownloadOpener, which calls loadDownloads
 * on the fragment it receives.
 */
package app.activity

import app.callbacks.MenuCallback
import app.downloads.DownloadsFragment
import app.ui.sheet.SheetDialogFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

class DownloadMenuAction(val activity: MainActivity) : MenuCallback {

    override fun onOptionSelected() {
        val title = activity.getString(R.string.action_downloads)
        val fragment = SheetDialogFragment.create(title, DownloadsFragment::class.java, true)
        activity.showFragmentDialog(fragment, DownloadOpener)
    }

    /**
     * Holds no state, so this single object can serve every dialog.
     */
    private object DownloadOpener : (DownloadsFragment) -> Unit {
        override fun invoke(fragment: DownloadsFragment) {
            fragment.loadDownloads()
        }
    }
}

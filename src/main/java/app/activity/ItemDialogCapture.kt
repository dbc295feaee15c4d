package app.activity

import app.ui.sheet.SheetDialogFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

/**
 * The activity and the sheet that a history or bookmark sheet's callbacks act on.
 */
class ItemDialogCapture(val activity: MainActivity, val dialog: SheetDialogFragment<*>)

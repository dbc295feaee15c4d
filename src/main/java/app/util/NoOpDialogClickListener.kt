/*
 * Dialog button listener whose click does nothing, shared as one object.
 */
package app.util

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}

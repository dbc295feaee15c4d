package app.ui.dialog

import androidx.annotation.StringRes

/**
 * One entry of a dialog: its text and what choosing it does.
 */
class DialogAction(@StringRes val text: Int, val selected: Boolean = false, val action: () -> Unit)

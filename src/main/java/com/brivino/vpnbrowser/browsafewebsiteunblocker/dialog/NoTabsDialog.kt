/*
 * A dialog that back presses and outside taps cannot close; each of its three buttons runs a
 * lambda the caller assigns, and each lambda does nothing until it is set.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

/**
 * Shown while no tab is open: opens a new tab, the bookmarks or the history.
 */
class NoTabsDialog : DialogFragment() {

    /**
     * The handlers are read only when a button is clicked, so they may be assigned after the view
     * exists; nothing here dismisses the dialog after a click.
     */
    var onNewTabClick: () -> Unit = {}
    var onBookmarksClick: () -> Unit = {}
    var onHistoryClick: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so cancelling is off from the first time it
        // shows.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_no_tabs, container, false).apply {
            findViewById<View>(R.id.new_tab_button).setOnClickListener { onNewTabClick() }
            findViewById<View>(R.id.bookmarks_button).setOnClickListener { onBookmarksClick() }
            findViewById<View>(R.id.history_button).setOnClickListener { onHistoryClick() }
        }
}

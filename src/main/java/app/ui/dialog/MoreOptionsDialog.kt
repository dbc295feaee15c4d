/*
 * Shows a bottom-sheet menu of ten option buttons on top of ProxyDialogBase. newInstance stores
 * two flags in the fragment arguments. The base onViewCreated then inflates the menu layout
 * through inflateContent, binds views and applies night mode. After that, this class's
 * onViewCreated gives every button a MoreOptionsClickListener built from a
 * MenuCallback.MoreOptionsMenuCallback constant and this dialog, hides the title row and applies
 * the two flags.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import app.callbacks.MenuCallback

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.moreoptions.MoreOptionButton
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.moreoptions.MoreOptionCheckBox

import unnamed.MoreOptionsClickListener

class MoreOptionsDialog : ProxyDialogBase() {

    /**
     * Public and lateinit, so it must be assigned before any read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var moreOptionsDialogListener : MenuCallback

    private lateinit var inviteFriendsButton : MoreOptionButton
    private lateinit var rateAppButton : MoreOptionButton
    private lateinit var findButton : MoreOptionButton
    /**
     * proxyButton and nightButton are checkable and show the proxy flag and night mode; the other
     * eight are plain buttons.
     */
    private lateinit var proxyButton : MoreOptionCheckBox
    private lateinit var shareButton : MoreOptionButton
    private lateinit var bookmarksButton : MoreOptionButton
    private lateinit var historyButton : MoreOptionButton
    private lateinit var downloadsButton : MoreOptionButton
    private lateinit var nightButton : MoreOptionCheckBox
    private lateinit var settingsButton : MoreOptionButton

    /**
     * The base onViewCreated calls this with the shared content frame; attachToRoot is false, so
     * addView adds the inflated menu exactly once.
     */
    override fun inflateContent(inflateInto: FrameLayout) {
        inflateInto.addView(layoutInflater.inflate(R.layout.layout_more_option_dialog, inflateInto, false))
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        inviteFriendsButton = view.findViewById(R.id.invite_friends_button)
        rateAppButton = view.findViewById(R.id.rate_app_button)
        findButton = view.findViewById(R.id.find_in_page_button)
        proxyButton = view.findViewById(R.id.proxy_button)
        shareButton = view.findViewById(R.id.share_button)
        bookmarksButton = view.findViewById(R.id.bookmarks_button)
        historyButton = view.findViewById(R.id.history_button)
        downloadsButton = view.findViewById(R.id.downloads_button)
        nightButton = view.findViewById(R.id.night_button)
        settingsButton = view.findViewById(R.id.settings_button)
    }

    /**
     * The base onViewCreated runs this after bindViews, so nightButton is already set; the check
     * box shows the nightMode value read in the base onCreate.
     */
    override fun applyNightMode() {
        super.applyNightMode()
        nightButton.setChecked(nightMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // super.onViewCreated has already inflated the menu into the content frame, so the lookups
        // here find the buttons.
        bindViews(view)

        // Each listener gets its button's MenuCallback constant plus this dialog; what a click
        // does is decided inside MoreOptionsClickListener.
        inviteFriendsButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.INVITE_FRIENDS, this))
        rateAppButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.RATE_APP, this))
        findButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.FIND_IN_PAGE, this))
        proxyButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.PROXY, this))
        shareButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.SHARE, this))
        bookmarksButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.BOOKMARKS, this))
        historyButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.HISTORY, this))
        downloadsButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.DOWNLOADS, this))
        nightButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.NIGHT_MODE, this))
        settingsButton.setOnClickListener(MoreOptionsClickListener(MenuCallback.MoreOptionsMenuCallback.SETTINGS, this))

        // The menu has no heading, so the base layout's title row is removed from layout with
        // GONE.
        titleLayout.setVisibility(View.GONE)

        val args = arguments
        if (args != null) {
            // Bundle.getBoolean gives false for a missing key, so without this flag find-in-page
            // and share stay enabled; true disables both.
            if (args.getBoolean("disableSiteSpecificButtons")) {
                findButton.setEnabled(false)
                shareButton.setEnabled(false)
            }

            // A missing key also reads as false, which leaves the proxy check box unchecked.
            val isProxyOn = args.getBoolean("isProxyEnabled")
            proxyButton.setChecked(isProxyOn)

        }

    }

    companion object {
        /**
         * Fragment arguments survive re-creation, so the flags travel in a Bundle; both keys are
         * always written here, so onViewCreated reads real values.
         */
        fun newInstance(disableSiteSpecificButtons : Boolean, isProxyEnabled: Boolean): MoreOptionsDialog {
            val moreOptions = MoreOptionsDialog()
            val args = Bundle()
            args.putBoolean("disableSiteSpecificButtons", disableSiteSpecificButtons)
            args.putBoolean("isProxyEnabled", isProxyEnabled)
            moreOptions.arguments = args
            return moreOptions
        }
    }

}

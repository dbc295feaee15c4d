/*
 * Serves as the base for bottom-sheet dialogs that share a framed layout with a title row, close
 * button and drag thumb. onCreate reads the theme mode and the optional FullHeightDialog argument,
 * and onCreateView picks the full or bottom layout from that flag. onViewCreated then runs
 * inflateContent, bindViews, applyNightMode and configure in that fixed order, so subclasses fill
 * the content frame before anything is bound or tinted. The fragment registers itself as the
 * dialog's show listener and passes show and dismiss events to an optional Presenter. Its dismiss
 * and show overrides add lifecycle checks before acting.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.preference.UserPreferences

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.Presenter

import common.util.ActivityUtils

import javax.inject.Inject

abstract class ProxyDialogBase : BottomSheetDialogFragment(), DialogInterface.OnShowListener {

    /**
     * Assigned from the app component in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userPreferences : UserPreferences

    /**
     * Set in onCreate, before any view exists, and read by applyNightMode once the views are
     * bound.
     */
    protected var nightMode : Boolean = false
    /**
     * Stays false unless the arguments hold FullHeightDialog; it decides which layout onCreateView
     * inflates.
     */
    private var fullHeight : Boolean = false
    /**
     * Optional; when it is null, show and dismiss events reach no one.
     */
    var dismissListener: Presenter? = null
    protected lateinit var titleLayout: RelativeLayout
    protected lateinit var topLayout: FrameLayout
    protected lateinit var dialogTitle: TextView
    protected lateinit var actionButton: ImageButton
    /**
     * Nullable with safe calls, because findViewById returns null when a layout has no
     * close_button or separator.
     */
    protected var closeButton: AppCompatImageButton? = null
    private lateinit var thumbImage: ImageView
    protected var separator: View? = null

    /**
     * Does nothing when the fragment has no activity, when ActivityUtils reports the activity not
     * alive, or when the fragment is not resumed, so a close tap outside the resumed state is
     * dropped.
     */
    override fun dismiss() {
        val activity = activity ?: return
        if (!ActivityUtils.isAlive(activity)) {
            return
        }

        if (isResumed()) {
            super.dismiss()
        }
    }

    @CallSuper
    protected open fun bindViews(view: View) {
        // These fields are non-null lateinit, so both dialog layouts must contain these ids.
        titleLayout = view.findViewById(R.id.title_content_layout)
        topLayout = view.findViewById(R.id.top_layout)
        dialogTitle = view.findViewById(R.id.pick_location_title)
        actionButton = view.findViewById(R.id.action_button)

        separator = view.findViewById(R.id.separator)
        closeButton = view.findViewById(R.id.close_button)
        // The click goes through the overridden dismiss, so its lifecycle checks apply.
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        thumbImage = view.findViewById(R.id.thumb_image)
    }

    /**
     * Tints the sheet background, thumb, title and close button only in night mode; in day mode
     * only the close button is set to black, and the other views keep their layout colors. Returns
     * unchanged when there is no context.
     */
    @CallSuper
    protected open fun applyNightMode() {
        val context = context ?: return

        if (nightMode) {
            val drawable = getView()?.getBackground()
            drawable?.setColorFilter(ContextCompat.getColor(context, R.color.dark_secondary_background), PorterDuff.Mode.SRC_IN)
            thumbImage.setColorFilter(ContextCompat.getColor(context, R.color.white_20_opacity), PorterDuff.Mode.SRC_IN)

            dialogTitle.setTextColor(Color.WHITE)
            closeButton?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)

        }
        else {
            closeButton?.colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The dialog and its window exist by this point, so the bottom sheet's window animation
        // style can be set on the window attributes.
        dialog?.window!!.getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation
    }

    /**
     * Empty hook that runs last in onViewCreated, so subclass setup sees views that are already
     * bound and tinted.
     */
    @CallSuper
    protected open fun configure() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // fills the injected userPreferences field
        userPreferences = BrowserApp.appComponent.userPreferencesProvider.get()

        // setStyle must run before the dialog is created, and onCreate comes before that, so the
        // AppBottomSheet theme applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBottomSheet)

        // any theme other than the default one counts as night mode
        nightMode = userPreferences.themeMode != 0

        val args = arguments
        // Only a present key overrides the false default.
        if (args != null && args.containsKey("FullHeightDialog")) {
            fullHeight = args.getBoolean("FullHeightDialog")
        }

    }

    protected abstract fun inflateContent(inflateInto: FrameLayout)

    /**
     * Whichever layout is chosen must contain proxy_dialog_content and every id that bindViews
     * reads, because onViewCreated uses them either way.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View

        if (fullHeight) {
            view = inflater.inflate(R.layout.layout_proxy_full_dialog, container, false)
        }
        else {
            view = inflater.inflate(R.layout.layout_proxy_bottom_dialog, container, false)
        }

        return view
    }

    override fun onDismiss(di: DialogInterface) {
        // When the activity is gone or not alive, this returns before notifying the listener and
        // before super.onDismiss runs.
        val activity = activity ?: return
        if (!ActivityUtils.isAlive(activity)) {
            return
        }
        if (dismissListener != null) {
            // The listener is told before the fragment's own dismiss handling runs.
            dismissListener!!.onDismiss()
        }

        super.onDismiss(di)
    }

    /**
     * Fires only because onViewCreated registers this fragment as the dialog's show listener.
     */
    override fun onShow(dialog: DialogInterface?) {
        if (dismissListener != null) {
            dismissListener!!.onShow()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: content must be inflated before bindViews looks up subclass views, and
        // applyNightMode needs dialogTitle and thumbImage bound.
        inflateContent(view.findViewById(R.id.proxy_dialog_content))
        bindViews(view)
        applyNightMode()
        configure()

        val d = dialog
        // With no dialog, no show listener is set and onShow never reaches the Presenter.
        if (d != null) {
            d.setOnShowListener(this)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // An instance that is already added is dismissed first, without a state check.
        if (isAdded) {
            dismissAllowingStateLoss()
        }

        // only show when this fragment is in no other state and the tag is not taken yet
        if (isDetached() || isInLayout() || isResumed() || isRemoving() || isHidden() || isDetached() || isAdded()) {
            return
        }

        // A fragment already registered under the same tag prevents showing, so two dialogs are
        // not stacked under one tag.
        val oldFragment = manager.findFragmentByTag(tag)
        if (oldFragment == null)
            super.show(manager, tag)
    }

}

/*
 * Builds a bottom bar of back, forward, home, tabs and more controls from a layout inflated in the
 * init block, and gives callers setters to wire clicks, enable buttons, show a tab count and tint
 * icons. The init block finds every child view before any setter can run. It also disables back,
 * forward and home, so the caller enables them as navigation allows. hide and show collapse the
 * bar to zero height and restore it, and the hidden flag turns repeated calls into no-ops.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.utils.view.ViewUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

public class BottomNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Tracks whether the height is currently forced to zero; it starts false because the bar is
     * laid out at its inflated height.
     */
    private var hidden: Boolean = false
    private var backButton: TintableImageButton
    private var forwardButton: TintableImageButton
    private var homeButton: TintableImageButton
    private var moreButton: TintableImageButton
    private var tabButtonLayout: FrameLayout
    private var tabsBackground: TintableImageButton
    private var tabsCountText: TextView

    /**
     * Only the more button and the tabs background are tinted, with SRC_IN so the tint colour
     * replaces the icon colour. Passing false leaves any filter already set in place rather than
     * removing it.
     */
    public fun applyDarkTint(applyTint: Boolean) {
        if (applyTint) {
            val tint = ContextCompat.getColor(context, R.color.dark_navigation_bar_icon_tint)
            moreButton.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
            tabsBackground.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
        }
    }

    public fun hide() {
        if (!hidden) {
            // Collapses by height rather than visibility, so the view keeps its place in the
            // parent layout.
            ViewUtils.setHeight(this, 0)
            hidden = true
        }
    }

    public fun show() {
        if (hidden) {
            // Restores the height from the bottom_navigation_bar_height dimension, not from
            // whatever height the bar had before hide.
            ViewUtils.setHeight(this, context.resources.getDimensionPixelSize(R.dimen.bottom_navigation_bar_height))
            hidden = false
        }
    }

    public fun setBackButtonEnabled(enabled: Boolean) {
        backButton.isEnabled = enabled
    }

    public fun setForwardButtonEnabled(enabled: Boolean) {
        forwardButton.isEnabled = enabled
    }

    public fun setHomeButtonEnabled(enabled: Boolean) {
        homeButton.isEnabled = enabled
    }

    public fun setOnBackClickListener(onClickListener: View.OnClickListener) {
        backButton.setOnClickListener(onClickListener)
    }

    public fun setOnForwardClickListener(onClickListener: View.OnClickListener) {
        forwardButton.setOnClickListener(onClickListener)
    }

    public fun setOnHomeClickListener(onClickListener: View.OnClickListener) {
        homeButton.setOnClickListener(onClickListener)
    }

    public fun setOnMenuClickListener(onClickListener: View.OnClickListener) {
        moreButton.setOnClickListener(onClickListener)
    }

    /**
     * The listener goes on the frame that holds the tab count and background, so a tap anywhere in
     * that frame counts.
     */
    public fun setOnTabsClickListener(onClickListener: View.OnClickListener) {
        tabButtonLayout.setOnClickListener(onClickListener)
    }

    /**
     * For example, 3 shows "3", while 0 or a negative count leaves the label blank.
     */
    public fun setTabNumber(number: Int) {
        if (number > 0) {
            tabsCountText.text = number.toString()
        } else {
            tabsCountText.text = ""
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated children become children of this bar, and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.layout_navigation_bar, this, true)

        backButton = findViewById(R.id.back_button)
        forwardButton = findViewById(R.id.forward_button)
        homeButton = findViewById(R.id.home_button)
        tabsCountText = findViewById(R.id.tabs_button)
        tabButtonLayout = findViewById(R.id.tab_button_layout)
        moreButton = findViewById(R.id.more_button)
        tabsBackground = findViewById(R.id.tabs_background)

        // Back, forward and home start disabled until the caller calls the matching setters.
        backButton.isEnabled = false
        forwardButton.isEnabled = false
        homeButton.isEnabled = false
    }

}

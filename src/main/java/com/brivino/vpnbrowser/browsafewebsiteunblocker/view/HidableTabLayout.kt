/*
 * Adds hide and show to a TabLayout by setting its height to zero or to the tab_layout_height
 * dimension. A lock flag blocks show but not hide.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.util.AttributeSet
import app.utils.view.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class HidableTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr) {

    var hidden: Boolean = false
    /**
     * While this is true, show does nothing, so the layout stays collapsed.
     */
    var lock: Boolean = false
    val tabLayoutHeight: Int

    fun hide() {
        if (!hidden) {
            hidden = true
            ViewUtils.setHeight(this, 0)
        }
    }

    fun show() {
        if (hidden && !lock) {
            hidden = false
            ViewUtils.setHeight(this, tabLayoutHeight)
        }
    }

    init {
        // Read once at construction and reused by every show.
        tabLayoutHeight = ViewUtils.dimen(context, R.dimen.tab_layout_height)
    }

}

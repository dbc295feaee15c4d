/*
 * Extends a switch preference so that one callback, checkedListener, hears the checked state
 * whether it changes through a row click or through the switch widget in the row. Each bind first
 * strips a checked listener from the row's views and lets the base class bind. It then syncs the
 * SwitchCompat it finds to isChecked and attaches its own listener.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

public class CustomPreferenceSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwitchPreference(context, attrs, defStyleAttr) {

    /**
     * Optional callback; when it is null, both paths skip the call.
     */
    public var checkedListener: ((Boolean) -> Unit)? = null

    init {
        // Swaps in the app's own widget layout for the switch area of the row.
        widgetLayoutResource = R.layout.preference_switch_widget
    }

    /**
     * A click on the row toggles the setting; the switch itself takes no clicks.
     */
    override fun onClick() {
        super.onClick()
        // Runs after super.onClick, so it reports the checked value as it stands after the base
        // class has handled the click.
        checkedListener?.invoke(isChecked)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val root = holder.itemView as ViewGroup
        // A recycled row may still hold a listener from an earlier bind, and the base binding sets
        // the checked state, which could otherwise fire that listener.
        clearCheckedListeners(root)

        super.onBindViewHolder(holder)

        // The null-safe calls leave the row alone when no SwitchCompat has this id.
        val switchView = holder.itemView.findViewById<SwitchCompat>(android.R.id.switchInputMethod)
        switchView?.isChecked = isChecked
        switchView?.setOnCheckedChangeListener { _, isChecked ->
            checkedListener?.invoke(isChecked)
        }
    }

    // Removes the checked listener from the first compound button found in the hierarchy.
    private fun clearCheckedListeners(root: ViewGroup) {
        val count = root.childCount
        for (n in 0 until count) {
            val child = root.getChildAt(n)
            if (child is CompoundButton) {
                child.setOnCheckedChangeListener(null)
                return
            } else if (child is ViewGroup) {
                clearCheckedListeners(child)
            }
        }
    }

}

/*
 * An image button that tints its drawable from a color state list read from the tintColors
 * attribute. The list is read once at construction and reapplied on every drawable state change.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class TintableImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageButton(context, attrs, defStyleAttr) {
    private val tint: ColorStateList?

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TintableImageButton, defStyleAttr, 0)

        tint = array.getColorStateList(R.styleable.TintableImageButton_tintColors)

        array.recycle()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        tint?.apply {
            if (isStateful) {
                // Uses SRC_IN so the drawable keeps its own shape and alpha. A state with no entry
                // in the list falls back to color 0, which is transparent.
                setColorFilter(getColorForState(drawableState, 0), PorterDuff.Mode.SRC_IN)
            }
        }
    }
}

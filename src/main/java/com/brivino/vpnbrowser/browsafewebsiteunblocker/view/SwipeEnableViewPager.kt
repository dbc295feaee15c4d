/*
 * Wraps ViewPager touch handling so swiping can be turned off at runtime, and so an
 * IllegalArgumentException from the parent's handling is printed and reported as unhandled instead
 * of propagating.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class SwipeEnableViewPager : ViewPager {
    /**
     * While true, both touch overrides return false before reaching ViewPager, so no drag can
     * start.
     */
    var disabled = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent) : Boolean {
        return if (!disabled) try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent) : Boolean {
        return if (!disabled) try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        } else false
    }
}

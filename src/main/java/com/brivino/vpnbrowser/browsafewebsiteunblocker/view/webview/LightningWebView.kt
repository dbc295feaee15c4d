/*
 * Lets the parent view take over touch gestures only after a horizontal over-scroll with a
 * positive delta. overScrollBy records a flag, and each later onInterceptTouchEvent passes that
 * flag to the parent before the default handling runs.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.webview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * WebView that keeps its parent from intercepting touch events unless the
 * last over-scroll had a positive horizontal delta.
 */
class LightningWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Starts as true, so the parent is blocked until an over-scroll sets it otherwise.
     */
    private var disallowParentIntercept: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Runs on every intercept, so the parent always sees the most recent over-scroll result.
        parent.requestDisallowInterceptTouchEvent(disallowParentIntercept)
        return super.onInterceptTouchEvent(event)
    }

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // For example, deltaX = 12 gives false and lets the parent intercept, while deltaX = 0 or
        // -5 gives true.
        disallowParentIntercept = deltaX <= 0

        return super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
        )
    }
}

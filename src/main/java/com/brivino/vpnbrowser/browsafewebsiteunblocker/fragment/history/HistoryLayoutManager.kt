/*
 * Lays out history rows vertically and turns scrolling into EmbeddedHistoryFragment callbacks.
 * Each scroll first lets LinearLayoutManager consume what it can. The leftover distance, the
 * fragment's scroll offset and the direction then choose which callback fires. lastLoadTime
 * persists across calls and gates callbacks to one window per 500 ms, and an idle list clears the
 * gate.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment.history

import app.browser.core.common.constants.Constants
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A custom [LinearLayoutManager] for recycler views.
 *
 * Takes a couple of required scrolling callbacks and calls them when the associated event is fired.
 */
class HistoryLayoutManager(

        /**
         * [EmbeddedHistoryFragment]
         */
        private val fragment: EmbeddedHistoryFragment,

        context: Context?

) : androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.RecyclerView.VERTICAL, false) {

    /**
     * Zero lets the next scroll pass the debounce check at once.
     */
    private var lastLoadTime: Long = 0

    private val scrollThreshold = Constants.SCROLL_THRESHOLD
    private val debounceMillis = 500

    override fun scrollVerticallyBy(dy: Int, recycler: androidx.recyclerview.widget.RecyclerView.Recycler,
                                    state: androidx.recyclerview.widget.RecyclerView.State): Int {
        val scrolled = if (orientation == RecyclerView.HORIZONTAL) {
            0
        } else {
            super.scrollVerticallyBy(dy, recycler, state)
        }

        // This is the requested distance minus the distance consumed. Pulling down by 30 when only
        // 10 remain (dy=-30, scrolled=-10) gives -20, which means the top edge was reached.
        val overScroll = dy - scrolled
        val offset = fragment.recentlyVisitedRecyclerView.computeVerticalScrollOffset()

        // Callbacks are throttled; the timer is reset whenever the list is idle.
        if (fragment.recentlyVisitedRecyclerView.scrollState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) { lastLoadTime = 0L }

        // Within 500 ms of the last pass, no callback fires.
        if (System.currentTimeMillis() - lastLoadTime > debounceMillis) {

            when {
                overScroll < 0 -> {
                    fragment.scrollListener?.invoke(false)
                    fragment.onNextPage?.invoke()

                    lastLoadTime = System.currentTimeMillis()
                }
                dy < 0 && offset > scrollThreshold -> {
                    fragment.scrollListener?.invoke(true)
                }
                // A downward scroll past the threshold fires onPrevPage, unless the last visible
                // item is position 0.
                dy > 0 && findLastVisibleItemPosition() != 0 && offset > scrollThreshold -> {
                    fragment.onPrevPage?.invoke()
                }
            }

            // Set after every pass, whether or not a branch fired, so continuous scrolling fires
            // callbacks at most once per 500 ms.
            lastLoadTime = System.currentTimeMillis()
        }

        // Only the consumed distance is returned, as the LinearLayoutManager contract requires.
        return scrolled
    }

}

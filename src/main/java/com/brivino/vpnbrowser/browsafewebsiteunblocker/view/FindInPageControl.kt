/*
 * Shows a find-in-page strip with previous, next and close buttons and a query label, all looked
 * up from a layout inflated in the init block. Callers pass plain lambdas, which the setters wrap
 * in the small click listener classes. hide and show change the view's height, not its visibility.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.utils.view.ViewUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

public class FindInPageControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts true, so hide does nothing until show has run once. The first show then sets the
     * height, whatever height the layout gave.
     */
    private var hidden: Boolean = true
    private val previousButton: TintableImageButton
    private val nextButton: TintableImageButton
    private val closeButton: ImageButton
    private val searchQueryView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_find_in_page_control, this, true)

        previousButton = findViewById(R.id.button_back)
        nextButton = findViewById(R.id.button_next)
        closeButton = findViewById(R.id.button_quit)
        searchQueryView = findViewById(R.id.search_query)
    }

    fun hide() {
        if (!hidden) {
            hidden = true
            ViewUtils.setHeight(this, 0)
        }
    }

    fun show() {
        if (hidden) {
            hidden = false
            // Uses the tab_layout_height dimension as the strip's height when shown.
            ViewUtils.setHeight(this, context.resources.getDimensionPixelSize(R.dimen.tab_layout_height))
        }
    }

    /**
     * Each of these setters replaces any listener the button had before.
     */
    public fun setCloseButtonClickListener(onClicked: () -> Unit) {
        closeButton.setOnClickListener(CloseClickListener(onClicked))
    }

    public fun setNextButtonClickListener(onClicked: () -> Unit) {
        nextButton.setOnClickListener(NextClickListener(onClicked))
    }

    public fun setPreviousButtonClickListener(onClicked: () -> Unit) {
        previousButton.setOnClickListener(PreviousClickListener(onClicked))
    }

    /**
     * Only changes the label text; it starts no search of its own.
     */
    public fun setSearchQuery(searchQuery: String) {
        searchQueryView.text = searchQuery
    }

}

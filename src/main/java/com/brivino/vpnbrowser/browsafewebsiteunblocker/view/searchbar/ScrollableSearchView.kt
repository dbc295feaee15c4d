/*
 * Wraps a full search view (ResizableSearchView) and a compact strip with a lock icon and link
 * text, and switches between them so only one shows at a time. Most public setters pass callbacks
 * and providers straight through to the inner view or to its closeableEditText. The inner view
 * gets this object as its parent controller, and the expand and collapse overrides also move this
 * view vertically. setUrl fills both the edit text and the compact strip, and it needs
 * initSearchBoxModel to have run first.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.searchbar

import app.preference.UserPreferences
import app.browser.core.main.search.SearchBoxModel
import app.browser.core.main.searchbar.InnerSearchViewController
import app.callbacks.CloseableEditTextListener
import app.util.AppUtils
import app.utils.view.ViewUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.SearchExpandListener
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class ScrollableSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), InnerSearchViewController {

    /**
     * Used as the inner view's height while in compact mode.
     */
    private val compactHeight = ViewUtils.dimen(context, R.dimen.compact_search_bar_height)
    /**
     * The full height is the search bar height plus 16dp, and goFull applies it.
     */
    private val fullHeight = ViewUtils.dimen(context, R.dimen.search_bar_height) + AppUtils.dpToPx(16f)

    private val resizableSearchView: ResizableSearchView
    private val compactContainer: LinearLayout
    private val compactLinkImageView: AppCompatImageView
    private val compactLinkTextView: TextView

    /**
     * Set only by initSearchBoxModel. Calling setUrl before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchBoxModel: SearchBoxModel
    /**
     * beFull and beCompact check this so that a repeated call does not run the transition again.
     */
    private var isCompact = false
    /**
     * Read only by moveToCenter. While it is null, a non-animated collapse leaves y where it is.
     */
    var screenHeightProvider: (() -> Int)? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_scrollable_search_view, this, true)

        resizableSearchView = findViewById(R.id.resizable_search_view)
        compactContainer = findViewById(R.id.compact_layout)
        compactLinkImageView = findViewById(R.id.compact_link_image_view)
        compactLinkTextView = findViewById(R.id.compact_link_text_view)

        // Gives the inner view a reference to this object as its InnerSearchViewController.
        resizableSearchView.parentController = this
    }

    fun initSearchBoxModel(userPreferences: UserPreferences) {
        searchBoxModel = SearchBoxModel(userPreferences)
    }

    fun setHomePageChecker(homePageChecker: () -> Boolean) {
        resizableSearchView.homePageChecker = homePageChecker
    }

    fun setCountryImageProvider(countryImageProvider: () -> Int) {
        resizableSearchView.countryImageProvider = countryImageProvider
    }

    val isSearchFocused get() = resizableSearchView.closeableEditText.editText.isFocused

    fun setCancelClickListener(onClickListener: () -> Unit) {
        resizableSearchView.closeableEditText.setOnCancelClick(onClickListener)
    }

    fun setOnCountryButtonClicked(onCountryButtonClicked: () -> Unit) {
        resizableSearchView.onCountryButtonClicked = onCountryButtonClicked
    }

    fun setHistoryProvider(historyProvider: () -> Boolean) {
        resizableSearchView.hasHistoryProvider = historyProvider
    }

    fun setLoadingStateProvider(loadingStateProvider: () -> Boolean) {
        resizableSearchView.closeableEditText.setCurrentlyLoading(loadingStateProvider)
    }

    fun setBookmarkChecked(isBookmarked: Boolean) {
        resizableSearchView.closeableEditText.setBookmarkChecked(isBookmarked)
    }

    fun setCurrentUrlProvider(urlProvider: () -> String) {
        resizableSearchView.currentUrlProvider = urlProvider
    }

    fun setCloseableEditListener(closeableEditTextListener: CloseableEditTextListener) {
        resizableSearchView.closeableEditText.setCloseableEditTextListener(closeableEditTextListener)
    }

    fun setReloadClickListener(onClickListener: () -> Unit) {
        resizableSearchView.closeableEditText.setOnReloadClick(onClickListener)
    }

    fun setOnCloseSearch(onCloseSearch: () -> String?) {
        resizableSearchView.closeableEditText.setOnCloseSearch(onCloseSearch)
    }

    fun setSearchExpandListener(searchExpandListener: SearchExpandListener) {
        resizableSearchView.onSearchExpandListener = searchExpandListener
    }

    fun setBookmarkListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) {
        resizableSearchView.closeableEditText.setBookmarkClickListener(onCheckedChangeListener)
    }

    fun setProgress(progress: Int) {
        resizableSearchView.setProgress(progress)
    }

    fun setAsLoading(isLoading: Boolean) {
        resizableSearchView.setAsLoading(isLoading)
    }

    /**
     * Pins this view to the top after expanding the inner view.
     */
    override fun expandInnerSearchView() {
        resizableSearchView.expand()
        moveToTop()
    }

    /**
     * An animated collapse keeps the view at the top. A non-animated one makes the inner view full
     * screen and centres this view vertically instead.
     */
    override fun collapseInnerSearchView(animate: Boolean) {
        if (animate) {
            moveToTop()
            resizableSearchView.collapse(animate)
        } else {
            resizableSearchView.fullScreen()
            moveToCenter()
        }
    }

    // Every state other than COLLAPSED counts as expanded.
    val isExpanded: Boolean
        get() = resizableSearchView.searchViewState != ResizableSearchView.SearchViewState.COLLAPSED

    /**
     * Reports the inner view's focus rather than the FrameLayout's own focus.
     */
    override fun hasFocus() = resizableSearchView.hasFocus()

    fun beFull() {
        if (isCompact) {
            goFull()
        }
    }

    fun beCompact() {
        if (!isCompact) {
            goCompact()
        }
    }

    /**
     * Clears the edit text's focus explicitly in addition to the default behaviour.
     * clearInnerFocus does only this second step.
     */
    override fun clearFocus() {
        super.clearFocus()
        resizableSearchView.closeableEditText.editText.clearFocus()
    }

    fun clearInnerFocus() {
        resizableSearchView.closeableEditText.editText.clearFocus()
    }

    /**
     * The check compares the raw url with what the edit text currently shows. The compact strip
     * always gets the formatted text, and the edit text gets the raw url only when useRawUrl is
     * true.
     */
    fun setUrl(url: String, title: String?, useRawUrl: Boolean) {
        val currentUrlText = resizableSearchView.closeableEditText.editText.text.toString()

        if (currentUrlText != url) {
            val formattedUrl = searchBoxModel.formatUrl(url, title)
            val displayUrl = if (useRawUrl) url else formattedUrl

            resizableSearchView.closeableEditText.editText.setText(displayUrl)
            compactLinkTextView.text = formattedUrl

            // An empty formatted text also clears the lock icon. goCompact then leaves the strip's
            // visibility unchanged.
            if (TextUtils.isEmpty(compactLinkTextView.text)) {
                setAsNoSSL()
            }
        }
    }

    /**
     * Tints the lock drawable with error red using SRC_IN, which keeps its shape. If the drawable
     * can't be loaded, the icon is cleared.
     */
    fun setAsInValidSSL() {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.green_lock)?.apply {
            colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, R.color.error_red),
                PorterDuff.Mode.SRC_IN
            )
        }

        compactLinkImageView.setImageDrawable(drawable)
    }

    fun setAsValidSSL() {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.green_lock)
        compactLinkImageView.setImageDrawable(drawable)
    }

    fun setAsNoSSL() {
        // Passing null removes any lock icon from the strip.
        compactLinkImageView.setImageBitmap(null)
    }

    /**
     * Uses the edit text's window token with flags 0. It has an effect only while the edit text is
     * attached to a window.
     */
    fun hideKeyboard() {
        val token = resizableSearchView.closeableEditText.editText.windowToken
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(token, 0)
    }

    fun setAsDark() {
        resizableSearchView.setAsDark()
    }

    fun updateCountryFlag() {
        resizableSearchView.checkProxyAndUpdateLeftButton()
    }

    /**
     * The strip is shown, and tapping it calls beFull, only when it has link text. The inner view
     * is always shrunk, hidden and disabled for typing.
     */
    private fun goCompact() {
        isCompact = true

        if (!TextUtils.isEmpty(compactLinkTextView.text)) {
            compactContainer.visibility = View.VISIBLE
            compactContainer.setOnClickListener {
                beFull()
            }
            resizableSearchView.expand()
        }

        ViewUtils.setHeight(resizableSearchView, compactHeight)
        resizableSearchView.visibility = View.GONE
        resizableSearchView.closeableEditText.editText.isEnabled = false
    }

    /**
     * Reverses goCompact: animated collapse, no strip click handler, full height, inner view
     * visible and editable, strip hidden.
     */
    private fun goFull() {
        isCompact = false
        resizableSearchView.collapse(true)
        compactContainer.setOnClickListener(null)
        ViewUtils.setHeight(resizableSearchView, fullHeight)
        resizableSearchView.visibility = View.VISIBLE
        compactContainer.visibility = View.GONE
        resizableSearchView.closeableEditText.editText.isEnabled = true
    }

    /**
     * Writes y only when it is not already 0.
     */
    private fun moveToTop() {
        if (y != 0f) {
            y = 0f
        }
    }

    /**
     * Places a 246dp span so that it is centred on half the provider's height.
     */
    private fun moveToCenter() {
        if (screenHeightProvider != null) {
            // For example, if the provider returns 2000 and 246dp is 492px, then y = 2000/2 −
            // 492/2 = 754.
            y = screenHeightProvider!!.invoke() / 2f - AppUtils.dpToPx(246f) / 2f
        }
    }
}

/*
 * A search bar view that switches between collapsed, expanded and full-screen layouts by changing
 * its content margins and its own height. It also swaps the left button between a search
 * indicator, an address icon and a country flag with a ripple pulse. Focus and touch events on the
 * inner edit text are sent to parentController rather than changing the layout directly. The
 * searchViewState field gates each transition. The nullable providers are read at each event, and
 * a null provider skips the step that depends on it.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.searchbar

import app.browser.core.main.searchbar.InnerSearchViewController
import app.utils.view.ViewUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.SearchExpandListener
import app.util.AppUtils
import app.util.ThemeUtils
import app.util.UrlHelper
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

/**
 * The view implements both listener interfaces itself, and init registers it on the inner edit
 * text, so it receives that field's focus and touch callbacks.
 */
class ResizableSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * With SOURCE retention this constraint exists only for lint checks, limiting searchViewState
     * to the three constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(SearchViewState.EXPANDED, SearchViewState.COLLAPSED, SearchViewState.FULL_SCREEN)
    annotation class SearchViewState {
        companion object {
            const val EXPANDED = 0
            const val COLLAPSED = 1
            const val FULL_SCREEN = 2
        }
    }

    /**
     * Its editText carries this view's listeners, and the object itself is used as that field's
     * text watcher in updateText.
     */
    val closeableEditText: CloseableEditText
    private val countryImageButton: AppCompatImageButton
    private val ripplePulseLayout: RipplePulseLayout
    private val progressBar: ProgressBar
    private val fullContent: RelativeLayout
    private val emptyHomeLayout: RelativeLayout

    var onSearchExpandListener: SearchExpandListener? = null
    private val emptyHomeImageView: AppCompatImageView
    var parentController: InnerSearchViewController? = null
    var currentUrlProvider: (() -> String)? = null
    /**
     * Returns a drawable resource id for the flag; any negative value selects the address icon
     * instead.
     */
    var countryImageProvider: (() -> Int)? = null
    /**
     * While null, collapse never runs and the right buttons are not updated on focus change.
     */
    var homePageChecker: (() -> Boolean)? = null
    var hasHistoryProvider: (() -> Boolean)? = null
    var onCountryButtonClicked: (() -> Unit)? = null
    /**
     * Only setAsDark sets this, and nothing resets it; it decides whether the left button icon is
     * tinted.
     */
    private var isDark: Boolean = false
    /**
     * Starts collapsed, and expand only acts from this state.
     */
    @SearchViewState
    var searchViewState = SearchViewState.COLLAPSED

    /**
     * The layout is inflated into this view before the lookups, since the ids exist only in that
     * layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_resizable_search_view, this, true)
        closeableEditText = findViewById(R.id.search_view)
        countryImageButton = findViewById(R.id.country_button)
        ripplePulseLayout = findViewById(R.id.layout_ripplepulse)
        progressBar = findViewById(R.id.url_progress_bar)
        fullContent = findViewById(R.id.full_content)
        emptyHomeLayout = findViewById(R.id.layout_home_empty)
        emptyHomeImageView = findViewById(R.id.empty_home_image)
        closeableEditText.editText.onFocusChangeListener = this
        closeableEditText.editText.setOnTouchListener(this)
    }

    /**
     * Returning false lets the edit text still handle the touch (cursor, keyboard). Acting only on
     * ACTION_UP gives one expand request per tap.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            parentController?.expandInnerSearchView()
        }
        return false
    }

    /**
     * Runs only when homePageChecker is set and returns true and the state is not collapsed;
     * collapseAnimation may still stop if text is present.
     */
    fun collapse(noAnimation: Boolean) {
        homePageChecker?.let {
            if (searchViewState != SearchViewState.COLLAPSED && it())
                collapseAnimation(noAnimation)
        }
    }

    fun expand() {
        if (searchViewState == SearchViewState.COLLAPSED) {
            expandAnimation()
        }
    }

    fun fullScreen() {
        if (searchViewState != SearchViewState.FULL_SCREEN) {
            fullScreenAnimation()
        }
    }

    /**
     * No animation is run: noAnimation only picks a 24dp top margin over 0dp. Non-empty text
     * leaves the state and layout untouched.
     */
    private fun collapseAnimation(noAnimation: Boolean) {
        val url = closeableEditText.editText.text
        if (url.isNotEmpty()) {
            return
        }
        searchViewState = SearchViewState.COLLAPSED
        emptyHomeLayout.visibility = View.GONE
        // This is RelativeLayout.LayoutParams; assigning it back to fullContent makes the new
        // margins take effect.
        val layoutParams = fullContent.layoutParams as LayoutParams
        layoutParams.marginStart = AppUtils.dpToPx(32f)
        layoutParams.marginEnd = AppUtils.dpToPx(32f)
        layoutParams.topMargin = AppUtils.dpToPx(if (noAnimation) 24f else 0f)
        fullContent.layoutParams = layoutParams
        ViewUtils.setHeight(this, AppUtils.dpToPx(64f))
        onSearchExpandListener?.onSearchCollapsed()
        // Always passes false here, since the state was just set to COLLAPSED.
        closeableEditText.updateButtonsVisibility(searchViewState != SearchViewState.COLLAPSED)
        setLeftButtonAsSearch()
    }

    /**
     * Sets 8dp margins on every side and a 56dp height, then refreshes the left button, which now
     * passes the not-collapsed check.
     */
    private fun expandAnimation() {
        searchViewState = SearchViewState.EXPANDED
        emptyHomeLayout.visibility = View.GONE
        val layoutParams = fullContent.layoutParams as LayoutParams
        layoutParams.marginStart = AppUtils.dpToPx(8f)
        layoutParams.marginEnd = AppUtils.dpToPx(8f)
        layoutParams.topMargin = AppUtils.dpToPx(8f)
        fullContent.layoutParams = layoutParams
        ViewUtils.setHeight(this, AppUtils.dpToPx(56f))
        onSearchExpandListener?.onSearchExpanded()
        closeableEditText.updateButtonsVisibility(searchViewState != SearchViewState.COLLAPSED)
        checkProxyAndUpdateLeftButton()
    }

    private fun fullScreenAnimation() {
        // Collapsed margins apply only if collapse's conditions hold, but the empty-home layout
        // and the 246dp height are applied either way. The state is left as whatever collapse set.
        collapse(false)
        emptyHomeLayout.visibility = View.VISIBLE
        ViewUtils.setHeight(this, AppUtils.dpToPx(246f))
    }

    /**
     * Shows or hides the bar and forwards the flag, so both parts reflect the same loading state.
     */
    fun setAsLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        closeableEditText.setAsLoading(isLoading)
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    /**
     * One-way switch. It also tints the empty-home image white, and later left-button updates pick
     * up the dark tint.
     */
    fun setAsDark() {
        isDark = true
        closeableEditText.setDarkMode(true)
        emptyHomeImageView.colorFilter =
            PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

    /**
     * The background comes from a theme attribute, so it follows the current theme. Clicks go to
     * onCountryButtonClicked, and the pulse runs while the flag is shown.
     */
    private fun setLeftButtonWithFlag(countryRes: Int) {
        countryImageButton.setImageDrawable(
            AppCompatResources.getDrawable(
                context,
                countryRes
            )
        )
        countryImageButton.background =
            ThemeUtils.getDrawableFromAttr(context, R.attr.searchViewFlagBackground)
        countryImageButton.setOnClickListener {
            onCountryButtonClicked?.invoke()
        }
        startRippleAnimation()
    }

    /**
     * Stops the pulse and makes clicks a no-op, so the address icon no longer reaches the country
     * callback set by the flag state.
     */
    private fun setLeftButtonAsHome() {
        context?.let {
            stopRippleAnimation()
            countryImageButton.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    android.R.color.transparent
                )
            )
            countryImageButton.setImageDrawable(
                AppCompatResources.getDrawable(
                    it,
                    R.drawable.ic_address
                )
            )
            // The tint is added only in dark mode. checkProxyAndUpdateLeftButton clears filters
            // before calling here, so light mode shows the icon untinted.
            if (isDark) {
                countryImageButton.setColorFilter(
                    ContextCompat.getColor(
                        it,
                        R.color.white_25_opacity
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            countryImageButton.setOnClickListener {
                // Do nothing
            }
        }
    }

    /**
     * Used when collapsing. It stops the pulse and disables clicks like the home state, but shows
     * the search indicator.
     */
    private fun setLeftButtonAsSearch() {
        context?.let {
            stopRippleAnimation()
            countryImageButton.setImageResource(R.drawable.search_view_indicator)
            countryImageButton.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    android.R.color.transparent
                )
            )
            if (isDark) {
                countryImageButton.setColorFilter(
                    ContextCompat.getColor(
                        it,
                        R.color.white_25_opacity
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            countryImageButton.setOnClickListener {
                // Do nothing
            }
        }
    }

    private fun startRippleAnimation() {
        ripplePulseLayout.startRippleAnimation()
    }

    private fun stopRippleAnimation() {
        ripplePulseLayout.stopRippleAnimation()
    }

    /**
     * Does nothing while collapsed, or when the provider is null. For example, a provider result
     * of -1 shows the address icon, while 0 or any larger id shows that flag.
     */
    fun checkProxyAndUpdateLeftButton() {
        if (searchViewState != SearchViewState.COLLAPSED) {
            countryImageProvider?.invoke()?.let {
                countryImageButton.clearColorFilter()
                if (it > -1) {
                    setLeftButtonWithFlag(it)
                } else {
                    setLeftButtonAsHome()
                }
            }
        }
    }

    /**
     * Reports the inner field's focus rather than this layout's, so callers see the search field's
     * focus.
     */
    override fun hasFocus(): Boolean {
        return closeableEditText.hasFocus()
    }

    /**
     * On focus loss the keyboard is hidden using the edit text's window token. Then the right
     * buttons, the text and the state are updated, in that order.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                this.hideSoftInputFromWindow(closeableEditText.windowToken, 0)
            }
        }
        homePageChecker?.let {
            closeableEditText.updateRightButtons(hasFocus, it())
        }
        updateText(hasFocus)
        updateState(hasFocus)
    }

    /**
     * Focus gain always asks for expansion. Focus loss asks for collapse only on the home page
     * with empty text and a set history provider, and passes that provider's result.
     */
    private fun updateState(hasFocus: Boolean) {
        if (hasFocus) {
            parentController?.expandInnerSearchView()
        } else {
            if (homePageChecker?.invoke() == true) {
                if (closeableEditText.editText.text.isEmpty()) {
                    hasHistoryProvider?.let {
                        parentController?.collapseInnerSearchView(
                            it.invoke(),
                        )
                    }
                }
            }
        }
    }

    // While focused the full URL is shown for editing, otherwise only its host part.
    private fun updateText(hasFocus: Boolean) {
        currentUrlProvider?.let { urlProvider ->
            closeableEditText.editText.apply {
                // The watcher is detached while text is set from code, so these changes don't
                // reach CloseableEditText's handling. It is re-attached after.
                this.removeTextChangedListener(closeableEditText)
                if (hasFocus) {
                    // The full URL replaces the text only while the field still shows exactly the
                    // host form, so text the user typed is kept.
                    if (text.toString() != urlProvider() && text.toString() == UrlHelper.getHostKey(
                            urlProvider()
                        )
                    ) {
                        setText(urlProvider())
                    }
                } else {
                    setText(UrlHelper.getHostKey(urlProvider()))
                }
                // Selecting everything lets the next keystroke replace the whole address.
                selectAll()
                this.addTextChangedListener(closeableEditText)
            }
        }
    }
}

/*
 * An address bar that inflates its layout into itself, passes typed text and Go or Enter
 * submissions to a listener, and shows or hides its right-hand buttons from four flags. Callers
 * push state through updateButtonsVisibility, updateRightButtons and setAsLoading; each stores
 * what it is given and reapplies visibility. The close button asks the setOnCloseSearch callback
 * for the text to restore. Button actions are plain lambdas set from outside.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.searchbar

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.callbacks.CloseableEditTextListener
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

/**
 * The address field with its close, reload, stop and bookmark buttons. While focused only close
 * shows; otherwise, away from home, reload or stop (as the page loads) and the star show.
 */
class CloseableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher {

    val editText: EditText
    private val closeButton: ImageButton
    private val reloadButton: ImageButton
    private val cancelButton: ImageButton
    private val bookmarkButton: CheckBox

    private var listener: CloseableEditTextListener? = null
    private var bookmarkClickListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * updateRightButtons polls this to refresh the loading flag; while it is unset, the last value
     * from setAsLoading stays.
     */
    private var currentlyLoading: (() -> Boolean)? = null
    private var onCloseSearch: (() -> String?)? = null
    /**
     * Starts collapsed, unfocused, on the home page and not loading, so the refreshButtons call in
     * init hides all four buttons.
     */
    private var expanded = false
    private var focused = false
    private var home = true
    private var loading = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_closeable_edit_text, this, true)
        editText = findViewById(R.id.edit_text)
        closeButton = findViewById(R.id.close_button)
        reloadButton = findViewById(R.id.reload_button)
        cancelButton = findViewById(R.id.cancel_button)
        bookmarkButton = findViewById(R.id.bookmark_button)
        editText.addTextChangedListener(this)
        // IME_NULL covers a hardware Enter key as well as the Go action; returning true consumes
        // the event.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                listener?.onSearch(editText.text.toString())
                true
            } else false
        }
        closeButton.setOnClickListener {
            val text = onCloseSearch?.invoke()
            // The watcher is removed around setText so that restoring the old text never reaches
            // the listener as a typed change.
            editText.removeTextChangedListener(this)
            // The field is left blank when the callback is unset or returns null.
            editText.setText(text ?: "")
            editText.addTextChangedListener(this)
            editText.clearFocus()
        }
        refreshButtons()
    }

    fun setCloseableEditTextListener(listener: CloseableEditTextListener) {
        this.listener = listener
    }

    fun setOnCancelClick(onClick: () -> Unit) {
        cancelButton.setOnClickListener { onClick() }
    }

    fun setOnReloadClick(onClick: () -> Unit) {
        reloadButton.setOnClickListener { onClick() }
    }

    fun setOnCloseSearch(onCloseSearch: () -> String?) {
        this.onCloseSearch = onCloseSearch
    }

    fun setCurrentlyLoading(currentlyLoading: () -> Boolean) {
        this.currentlyLoading = currentlyLoading
    }

    fun setBookmarkClickListener(listener: CompoundButton.OnCheckedChangeListener) {
        bookmarkClickListener = listener
        // The listener is kept so setBookmarkChecked can reattach it after a silent change.
        bookmarkButton.setOnCheckedChangeListener(listener)
    }

    /** Sets the star without reporting it as the user's change. */
    fun setBookmarkChecked(checked: Boolean) {
        bookmarkButton.setOnCheckedChangeListener(null)
        bookmarkButton.isChecked = checked
        bookmarkButton.setOnCheckedChangeListener(bookmarkClickListener)
    }

    fun setAsLoading(isLoading: Boolean) {
        loading = isLoading
        refreshButtons()
    }

    fun setDarkMode(dark: Boolean) {
        // Only dark mode changes the colours; passing false keeps whatever colours are already set
        // rather than restoring defaults.
        if (dark) {
            editText.setTextColor(Color.WHITE)
            editText.setHintTextColor(ContextCompat.getColor(context, R.color.white_25_opacity))
        }
    }

    fun updateButtonsVisibility(expanded: Boolean) {
        this.expanded = expanded
        refreshButtons()
    }

    fun updateRightButtons(hasFocus: Boolean, isHomePage: Boolean) {
        focused = hasFocus
        home = isHomePage
        // When a loading callback is set it overrides the flag from setAsLoading, so the buttons
        // follow the page as it is now.
        currentlyLoading?.let { loading = it() }
        refreshButtons()
    }

    private fun refreshButtons() {
        // Example: expanded, unfocused, away from home and loading gives cancel and star; the same
        // but focused gives only close. Close needs only expanded and focus, so it can show on the
        // home page, and reload and cancel never show together.
        val page = expanded && !focused && !home
        closeButton.visibility = if (expanded && focused) View.VISIBLE else View.GONE
        reloadButton.visibility = if (page && !loading) View.VISIBLE else View.GONE
        cancelButton.visibility = if (page && loading) View.VISIBLE else View.GONE
        bookmarkButton.visibility = if (page) View.VISIBLE else View.GONE
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is reported as empty text.
        listener?.onTextChanged(s?.toString() ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

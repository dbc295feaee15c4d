package app.callbacks

/**
 * Hears the search field: each change of its text and the text submitted.
 */
interface CloseableEditTextListener {

    fun onTextChanged(text: String)

    fun onSearch(query: String)
}

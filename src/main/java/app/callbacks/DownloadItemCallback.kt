package app.callbacks

/**
 * Hears the search field: each change of its text and the text submitted.
 */
interface DownloadItemCallback {

    fun onTextChanged(text: String)

    fun onSearch(query: String)
}

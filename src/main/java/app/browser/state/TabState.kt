package app.browser.state

/**
 * State a tab keeps besides its WebView: the address it is to load when it is next shown.
 */
class TabState {
    var pendingUrl: String? = null
}

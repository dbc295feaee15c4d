package app.download.dialogs

import app.browser.state.TabState

class SearchUrlSetter(
    private val host: BrowserSession,
    private val callback: PathConsumer,
    private val tab: TabState
) : (String) -> Unit {

    /**
     * Saves the search URL first, then reports the tab's path to the consumer.
     */
    override fun invoke(searchUrl: String) {
        host.userPreferences.searchUrl = searchUrl
        callback.accept(host.pathFor(tab))
    }
}

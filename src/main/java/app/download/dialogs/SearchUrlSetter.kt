package app.download.dialogs

class SearchUrlSetter(
    private val host: PreferencesFragment,
    private val callback: SummaryConsumer
) : (String) -> Unit {

    /**
     * Saves the search URL first, then reports it to the consumer.
     */
    override fun invoke(searchUrl: String) {
        host.userPreferences.searchUrl = searchUrl
        callback.accept(searchUrl)
    }
}

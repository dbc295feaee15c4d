package app.download.dialogs

/**
 * Receives the text a setting's summary shows after the setting changed.
 */
fun interface SummaryConsumer {
    fun accept(summary: String)
}

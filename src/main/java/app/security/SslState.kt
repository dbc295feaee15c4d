package app.security

/**
 * The SSL state of the page a tab shows.
 */
sealed class SslState {
    object None : SslState()
    object SslValid : SslState()
    object SslInvalid : SslState()
}

package app.download.dialogs

/**
 * No-argument callback; invoking it has no effect at all.
 */
object EmptyActionFour : () -> Unit {
    override fun invoke() {}
}

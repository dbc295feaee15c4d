package app.download.dialogs

/**
 * No-argument callback that performs no action when invoked.
 */
object EmptyActionThree : () -> Unit {
    override fun invoke() {}
}

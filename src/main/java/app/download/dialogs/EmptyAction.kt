package app.download.dialogs

/**
 * No-argument callback whose invoke does nothing at all.
 */
object EmptyAction: () -> Unit {
    override fun invoke() {}
}

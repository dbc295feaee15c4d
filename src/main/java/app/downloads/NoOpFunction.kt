/*
 * A shared no-argument callback whose invocation has no effect at all.
 */
package app.downloads

internal object NoOpFunction : () -> Unit {
    override fun invoke() {
    }
}

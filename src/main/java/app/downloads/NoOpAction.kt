/*
 * A shared no-argument callback that does nothing; the delete-all dialog uses it as its second
 * action.
 */
package app.downloads

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}

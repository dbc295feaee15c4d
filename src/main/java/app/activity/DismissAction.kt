/*
 * When invoked, calls onDismiss on the owning menu action's activity.
 */
package app.activity

class DismissAction(private val owner: DownloadMenuAction) : () -> Unit {

    override  fun invoke() {
        owner.activity.onDismiss()
    }
}

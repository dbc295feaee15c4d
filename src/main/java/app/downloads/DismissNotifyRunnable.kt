package app.downloads

import io.reactivex.functions.Action

/**
 * Runs when the folder rename completes. It notifies only if a callback is set.
 */
internal class DismissNotifyRunnable(private val presenter: UpdateTitleFunction) : Action {
    override fun run() {
        presenter.fragment.callback?.onHistoryChanged()
    }
}

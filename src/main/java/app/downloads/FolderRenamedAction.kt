/*
 * After a folder rename completes, notifies the bookmarks fragment's callback, if one is set, that
 * history changed.
 */
package app.downloads

import io.reactivex.functions.Action

internal class FolderRenamedAction(private val renameFunction: RenameFolderFunction) : Action {
    override fun run() {
        renameFunction.fragment.callback?.onHistoryChanged()
    }
}

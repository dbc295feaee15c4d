package app.callbacks

/**
 * Listener of the more-options menu. MoreOptionsMenuCallback holds the kinds MoreOptionsClickListener
 * switches on.
 */
interface MenuCallback {

    fun onOptionSelected()

    object MoreOptionsMenuCallback {
        const val SETTINGS = 0
        const val INVITE_FRIENDS = 1
        const val RATE_APP = 2
        const val FIND_IN_PAGE = 3
        const val PROXY = 4
        const val SHARE = 5
        const val BOOKMARKS = 6
        const val HISTORY = 7
        const val DOWNLOADS = 8
        const val NIGHT_MODE = 9
    }
}

package app.downloads

/**
 * Closes every tab; the position the menu was opened on does not matter.
 */
class CloseAllTabsAction(private val homeFragment: HomeFragment, @Suppress("unused") position: Int) : () -> Unit {
    override fun invoke() {
        for (index in homeFragment.tabsManager().tabCount - 1 downTo 0) {
            homeFragment.onTabClosed(index)
        }
    }
}

/*
 * Keeps the tab at position and closes the rest, walking indices downward and comparing by
 * identity; with no tab there, nothing closes.
 */
package app.downloads

/**
 * Closes every tab but the one at [position].
 */
class CloseOtherTabsAction(private val homeFragment: HomeFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        val kept = homeFragment.tabsManager().getTab(position) ?: return
        for (index in homeFragment.tabsManager().tabCount - 1 downTo 0) {
            if (homeFragment.tabsManager().getTab(index) !== kept) homeFragment.onTabClosed(index)
        }
    }
}

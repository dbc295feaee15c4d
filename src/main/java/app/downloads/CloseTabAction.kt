package app.downloads

/**
 * Closes the tab at [position].
 */
class CloseTabAction(private val homeFragment: HomeFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        homeFragment.onTabClosed(position)
    }
}

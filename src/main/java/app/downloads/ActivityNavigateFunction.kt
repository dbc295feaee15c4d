/*
 * When invoked, calls navigateTo on the home fragment's tabs manager, passing the held activity.
 */
package app.downloads

import androidx.fragment.app.FragmentActivity

internal class ActivityNavigateFunction(private val activity: FragmentActivity, private val homeFragment: HomeFragment, id: Int) : () -> Unit {
    override fun invoke() {
        homeFragment.tabsManager().navigateTo(activity)
    }
}

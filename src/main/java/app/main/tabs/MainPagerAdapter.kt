/*
 * Supplies the four main tab pages: home, bookmarks, history and downloads. Each fragment is
 * created once as a field, so getItem returns the same instance every time it is called. Page
 * titles come from string resources. A history change reported by the history fragment refreshes
 * the home fragment's history. Theme and reload requests go only to the history fragment, each
 * with an empty completion callback.
 */
package app.main.tabs

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.downloads.BookmarksFragment
import app.downloads.DownloadsFragment
import app.downloads.HomeFragment
import app.history.ui.HistoryAdFragment
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.Presenter

class MainPagerAdapter(private var context: Context, mgr: FragmentManager) :
        FragmentPagerAdapter(mgr) {

    /**
     * This count must match the branches in getItem and getPageTitle, where every position from 3
     * upward maps to downloads.
     */
    override fun getCount(): Int = 4

    val homeFragment = HomeFragment()
    val bookmarksFragment = BookmarksFragment()
    val historyFragment  = HistoryAdFragment()
    val downloads = DownloadsFragment()

    /**
     * The activity the pager is shown in.
     */
    val presenter: Presenter get() = context as Presenter

    init {
        // This link is set up when the adapter is built, so history changes reach the home page
        // before either page is shown.
        historyFragment.onHistoryChange = {
            homeFragment.refreshHistory()
        }
    }

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> homeFragment
        1 -> bookmarksFragment
        2 -> historyFragment
        else -> downloads
    }

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.home)
        1 -> context.getString(R.string.action_bookmarks)
        2 -> context.getString(R.string.action_history)
        else -> context.getString(R.string.action_downloads)
    }

    fun applyTheme(darkTheme: Boolean) {
        historyFragment.applyTheme(darkTheme) {}
    }

    fun reloadHistory(darkTheme: Boolean) {
        historyFragment.reloadHistory(darkTheme) {

        }
    }
}

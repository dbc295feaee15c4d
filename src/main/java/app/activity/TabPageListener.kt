package app.activity

import androidx.viewpager.widget.ViewPager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

class TabPageListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Page 3 reloads the downloads list. Page 0 enables Home only while the current tab shows a
     * page. Other pages show tabs and resume.
     */
    override fun onPageSelected(position: Int) = activity.run {
        when (position) {
            3 -> pagerAdapter.downloads.loadDownloads()
            0 -> {
                bottomNavigationBar.setHomeButtonEnabled(!isCurrentTabBlank)
                tabsManager().navigateTo(this)
            }
            else -> {
                tabLayout.show()
                bottomNavigationBar.setHomeButtonEnabled(true)
                tabsManager().resume()
            }
        }
    }

}

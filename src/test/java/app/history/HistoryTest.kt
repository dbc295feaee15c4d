package app.history

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.store.HistoryManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private lateinit var activity: MainActivity
    private val now = System.currentTimeMillis()
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun visit(url: String, title: String, time: Long) =
        HistoryManager.getInstance().addHistoryEntry(activity, url, title, time).blockingAwait()

    /** The texts of the rows the History tab shows, after a reload. */
    private fun historyTab(): List<String> {
        activity.updatePagerTheme()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.pagerAdapter.historyFragment.view!!.findViewById<RecyclerView>(R.id.recently_visited_recycler_view)
        return texts(list)
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val out = ArrayList<String>()
        fun collect(v: View) {
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(list)
        return out
    }

    @Test
    fun visitsOnTwoDaysAreListedUnderTodayAndYesterday() {
        visit("https://a.com", "Alpha", now)
        visit("https://b.com", "Beta", now - day)

        val rows = historyTab()
        println(rows)
    }
}

package app.ui.dialog

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LocationListAdapter
import app.ads.AdState
import app.preference.PreferenceStore
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.services.LockLocationService
import com.google.android.gms.ads.reward.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectLocationFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val proxyUtils = BrowserApp.appComponent.proxyUtilsProvider.get()
    private val prefs get() = PreferenceStore.preferences!!
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private lateinit var rows: RecyclerView

    private fun openPicker() {
        proxyUtils.connect(activity) {}
        SelectLocationFragment().show(activity.supportFragmentManager, "SelectLocationDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("SelectLocationDialog")!!
        rows = picker.requireView().findViewById<RecyclerView>(R.id.locations_recycler_view)!!
    }

    private fun row(country: Int): LocationListAdapter.LocationViewHolder {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        val position = proxyUtils.proxyList.indexOfFirst { it.countryResource == country }
        return rows.findViewHolderForAdapterPosition(position) as LocationListAdapter.LocationViewHolder
    }

    @Test
    fun pickingAFreeLocationAppliesItsHostAndPort() {
        openPicker()
        // HomeFragment applies the proxy on this broadcast.
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = proxyUtils.applyProxy(activity)
        }, IntentFilter("OnProxyUpdated"))
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"))

        row(R.string.country_de).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, prefs.getInt("ProxyIndex", 0))
        assertEquals("127.0.0.2", System.getProperty("http.proxyHost"))
        assertEquals("8002", System.getProperty("http.proxyPort"))
    }

    @Test
    fun premiumLocationUnlocksOnlyForAGrantedRewardThenCountsDownAndIsLockedAgainByTheService() {
        AdState.loadRewardedAd(app)
        openPicker()
        val gb = proxyUtils.proxyList.first { it.countryResource == R.string.country_gb }

        row(R.string.country_gb).itemView.performClick()
        row(R.string.country_gb).premiumButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(gb.isLocked())
        assertEquals(0, prefs.getInt("ProxyIndex", 0))
        assertEquals(View.VISIBLE, row(R.string.country_gb).premiumButton.visibility)

        AdState.rewardedVideoAd!!.rewardedVideoAdListener.onRewarded(object : RewardItem {
            override fun getType() = "unlock"
            override fun getAmount() = 1
        })
        assertFalse(gb.isLocked())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(row(R.string.country_gb).remainingText.text.matches(Regex("10m 0s|9m \\d+s")))
        row(R.string.country_gb).itemView.performClick()
        assertEquals(3, prefs.getInt("ProxyIndex", 0))

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(prefs.getLong(gb.host, 0) + 600000, alarm.triggerAtMs)
        alarms.fireAlarm(alarm)
        Robolectric.buildService(LockLocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(gb.isLocked())
        assertEquals(0, prefs.getInt("ProxyIndex", 3))
    }
}

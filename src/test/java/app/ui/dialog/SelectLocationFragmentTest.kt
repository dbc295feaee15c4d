/*
 * Robolectric tests of the location picker. Picking a location sets the process-wide
 * http.proxyHost and http.proxyPort properties from proxyUtils.proxyList and stores the choice
 * under "ProxyIndex". A premium location stays locked until a rewarded video grants it. An unlock
 * time is stored under the location's host, an alarm is set ten minutes later, and
 * LockLocationService locks the location again. start() copies the app's launch: it opens the
 * splash, answers its agreement request with RESULT_OK, picks the MainActivity intent it started
 * and builds that activity. openPicker finds the picker under the home fragment's child fragment
 * manager.
 */
package app.ui.dialog

import android.app.Activity
import android.app.AlarmManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LocationListAdapter
import app.ads.AdState
import app.preference.PreferenceStore
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SplashActivity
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
    private lateinit var rows: RecyclerView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app's start: the splash with its agreement accepted, then the main screen it opens. */
    private fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(splash).receiveResult(shadowOf(splash).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        // Pulls started intents one by one until one targets MainActivity. When no intents are
        // left the sequence ends and first throws.
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Opens the picker with the search bar's flag. */
    private fun openPicker() {
        val main = start()
        main.findViewById<EditText>(R.id.edit_text).requestFocus()
        idle()
        main.findViewById<View>(R.id.country_button).performClick()
        idle()
        val picker = main.pagerAdapter.homeFragment.childFragmentManager.findFragmentByTag("SelectLocationDialog")!!
        rows = picker.requireView().findViewById(R.id.locations_recycler_view)
    }

    private fun row(country: Int): LocationListAdapter.LocationViewHolder {
        // An unspecified height lets every row be laid out. The position is taken from proxyList,
        // so the adapter's order must match that list.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        val position = proxyUtils.proxyList.indexOfFirst { it.countryResource == country }
        return rows.findViewHolderForAdapterPosition(position) as LocationListAdapter.LocationViewHolder
    }

    @Test
    fun pickingAFreeLocationAppliesItsHostAndPort() {
        openPicker()
        // At start the default location's host is already applied.
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"))

        row(R.string.country_de).itemView.performClick()
        idle()

        assertEquals(1, prefs.getInt("ProxyIndex", 0))
        assertEquals("127.0.0.2", System.getProperty("http.proxyHost"))
        assertEquals("8002", System.getProperty("http.proxyPort"))
    }

    @Test
    fun aPremiumLocationWhoseUnlockEndedIsNotAppliedAtTheNextStart() {
        // The saved time is 660000 ms (11 minutes) old. The unlock window is 600000 ms, as the
        // alarm check below shows, so the window ended a minute ago. Start then falls back to
        // index 0 and the default host.
        prefs.edit().putInt("ProxyIndex", 3).putLong("127.0.0.4", System.currentTimeMillis() - 660000).commit()

        start()

        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"))
        assertEquals(0, prefs.getInt("ProxyIndex", 3))
    }

    @Test
    fun premiumLocationUnlocksOnlyForAGrantedRewardThenCountsDownAndIsLockedAgainByTheService() {
        openPicker()
        val gb = proxyUtils.proxyList.first { it.countryResource == R.string.country_gb }

        // Tapping the locked row or its premium button does not unlock it. The location stays
        // locked, the index stays 0, and the button remains visible.
        row(R.string.country_gb).itemView.performClick()
        row(R.string.country_gb).premiumButton.performClick()
        idle()
        assertTrue(gb.isLocked())
        assertEquals(0, prefs.getInt("ProxyIndex", 0))
        assertEquals(View.VISIBLE, row(R.string.country_gb).premiumButton.visibility)

        // Only the reward callback on the shared rewarded ad unlocks the location; an empty
        // RewardItem is enough.
        AdState.rewardedVideoAd!!.rewardedVideoAdListener.onRewarded(object : RewardItem {})
        assertFalse(gb.isLocked())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One second in, the countdown reads "10m 0s" or "9m Ns", depending on how the elapsed
        // time rounds.
        assertTrue(row(R.string.country_gb).remainingText.text.matches(Regex("10m 0s|9m \\d+s")))
        row(R.string.country_gb).itemView.performClick()
        assertEquals(3, prefs.getInt("ProxyIndex", 0))

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        // The alarm fires at the stored unlock time plus 600000 ms, which is ten minutes.
        assertEquals(prefs.getLong(gb.host, 0) + 600000, alarm.triggerAtMs)
        alarms.fireAlarm(alarm)
        // Firing the alarm only records a service intent, so the test builds LockLocationService
        // from that intent and runs its start command.
        Robolectric.buildService(LockLocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(gb.isLocked())
        assertEquals(0, prefs.getInt("ProxyIndex", 3))
    }
}

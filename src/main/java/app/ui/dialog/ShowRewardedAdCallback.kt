/*
 * Starts the rewarded-ad flow for a location. It records the location in AdState.pendingLocation,
 * attaches a RewardedAdListener built on the application context, and shows the ad unless a reward
 * is already unlocked. Any exception, including one from a missing activity, is only printed.
 */
package app.ui.dialog

import app.ads.AdState
import app.ads.RewardedAdListener
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation

internal class ShowRewardedAdCallback(private val fragment: SelectLocationFragment) : (ProxyLocation) -> Unit {

    override fun invoke(location: ProxyLocation) {
        try {
            val context = fragment.activity?.applicationContext!!

            AdState.pendingLocation = location
            if (AdState.rewardedVideoAd != null) {
                AdState.rewardedVideoAd?.setRewardedVideoAdListener(RewardedAdListener(context))
                if (AdState.rewardUnlocked.not()) AdState.rewardedVideoAd!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}

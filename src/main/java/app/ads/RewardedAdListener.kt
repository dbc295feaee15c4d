package app.ads

import android.content.Context
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/**
 * A granted reward unlocks the location the premium button was pressed for; a closed ad is
 * replaced by a fresh load.
 */
class RewardedAdListener(private val context: Context) : RewardedVideoAdListener {

    override fun onRewarded(reward: RewardItem) {
        AdState.rewardUnlocked = true
        AdState.pendingLocation?.let { AdState.onLocationPicked(it) }
    }

    override fun onRewardedVideoAdClosed() {
        AdState.rewardUnlocked = false
        AdState.rewardedVideoAd?.loadAd(context.getString(R.string.reward_unit_id), AdRequestFactory.create())
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {}
}

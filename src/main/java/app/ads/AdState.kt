package app.ads

import android.content.Context
import app.ads.provider.AdContext
import app.ads.provider.AdLoaderFactory
import app.ads.provider.AdRequest
import app.ads.provider.InterstitialAdLoader
import app.ads.provider.RewardedAd
import app.ads.provider.RewardedAdLoader
import app.ads.provider.RewardedAdProvider
import app.config.AppConfig
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation
import com.google.android.gms.ads.reward.RewardedVideoAd

/**
 * The rewarded ad that unlocks premium locations, and the location waiting for its reward.
 */
object AdState {
    var isEnabled = false
    var rewardedVideoAd: RewardedVideoAd? = null
    var pendingLocation: ProxyLocation? = null
    var rewardUnlocked = false
    var onLocationPicked: (ProxyLocation) -> Unit = {}

    /** Loads the rewarded ad through the loader that AppConfig's flags pick. */
    fun loadRewardedAd(context: Context) {
        val provider = RewardedAdProvider({ AdLoaderFactory(RewardedAdLoader()) }, { AdLoaderFactory(InterstitialAdLoader()) }, { AppConfig })
        rewardedVideoAd = (provider.get() as RewardedAd).load(
            AdContext(context), AdRequest(context.getString(R.string.reward_unit_id), AdRequestFactory.create())
        )
    }
}

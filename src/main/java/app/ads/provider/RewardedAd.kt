package app.ads.provider

import com.google.android.gms.ads.reward.RewardedVideoAd

/** The rewarded ad that unlocks premium locations. */
interface RewardedAd {
    fun load(context: AdContext, request: AdRequest): RewardedVideoAd
}

/*
 * Gets the SDK's rewarded video instance for the context, attaches a new listener on each load and
 * starts loading the request's ad unit.
 */
package app.ads.provider

import app.ads.RewardedAdListener
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd

/** Loads the rewarded video ad, whose reward goes to [RewardedAdListener]. */
open class RewardedAdLoader : RewardedAd {
    override fun load(context: AdContext, request: AdRequest): RewardedVideoAd =
        MobileAds.getRewardedVideoAdInstance(context.context).apply {
            setRewardedVideoAdListener(RewardedAdListener(context.context))
            loadAd(request.adUnitId, request.request)
        }
}

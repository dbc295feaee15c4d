package app.ads.provider

/** The rewarded ad that loader [L] loads for ad contexts [C] and requests [R]. */
class AdLoaderFactory<C, R, L : RewardedAd>(val loader: L) : RewardedAd by loader

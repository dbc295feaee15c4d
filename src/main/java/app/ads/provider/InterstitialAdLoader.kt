package app.ads.provider

/** The "new_rewarded" loader; the ads SDK at hand loads it through the same rewarded video call. */
class InterstitialAdLoader : RewardedAdLoader()

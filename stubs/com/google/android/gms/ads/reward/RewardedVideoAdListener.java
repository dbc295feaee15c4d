// Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener (the SDK is not served here): rewarded ad events.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}

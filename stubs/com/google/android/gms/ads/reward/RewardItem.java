// Stand-in for the Google Mobile Ads SDK's RewardItem (the SDK is not served here): what a rewarded ad grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served here): ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}
}

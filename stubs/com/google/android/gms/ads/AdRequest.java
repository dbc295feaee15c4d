// Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served here): an ad request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    /** What every stand-in load reports: the network had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    /** Stand-in loads answer on the main looper, as the SDK's callbacks arrive. */
    static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

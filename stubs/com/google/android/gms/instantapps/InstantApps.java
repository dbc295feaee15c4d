// Stand-in for the Instant Apps API (not served here): the full-app install prompt is only offered
// to instant apps, which this app never is, so the prompt shows nothing.
package com.google.android.gms.instantapps;

import android.app.Activity;
import android.content.Intent;

public class InstantApps {
    public static void showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
    }
}

// Stand-in for Play services' InstantApps wrapper (not served here): this app is always installed
// in full, never run as an instant app.
package com.google.android.gms.common.wrappers;

import android.content.Context;

public class InstantApps {
    public static boolean isInstantApp(Context context) {
        return false;
    }
}

// Stand-in for Fabric (not served here): the kits it is started with report nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}

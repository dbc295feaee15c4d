// Stand-in for Fabric (not served here): keeps the kits it is started with; they report nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}

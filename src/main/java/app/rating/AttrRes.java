/*
 * Exposes the accent colour attribute id as a constant.
 */
package app.rating;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * Attribute resources
 */
public final class AttrRes {
    public static final int colorAccent = R.attr.colorAccent;
}

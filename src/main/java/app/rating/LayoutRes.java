/*
 * Holds the rating dialog's layout id as a constant.
 */
package app.rating;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * Layout resources
 */
public final class LayoutRes {
    public static final int dialog_rating = R.layout.dialog_rating;
}

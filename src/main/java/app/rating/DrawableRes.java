/*
 * Holds the drawable ids of the tap image and the empty and full rating stars as constants.
 */
package app.rating;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * Drawable resources
 */
public final class DrawableRes {
    public static final int ic_tap = R.drawable.ic_tap;
    public static final int ic_rating_star_empty = R.drawable.ic_rating_star_empty;
    public static final int ic_rating_star_full = R.drawable.ic_rating_star_full;
}

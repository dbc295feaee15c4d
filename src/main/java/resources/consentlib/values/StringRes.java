package resources.consentlib.values;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * The consent screens' strings, from the app's resources.
 */
public final class StringRes {
    public static final int privacy_policies = R.string.privacy_policies;
    public static final int privacy_policy = R.string.privacy_policy;
}

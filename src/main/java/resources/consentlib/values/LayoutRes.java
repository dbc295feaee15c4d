/*
 * Copies five layouts from R.layout under the same names; PartnersAdapter inflates its rows
 * through item_consent_partner here, so renaming a layout means changing this line too.
 */
package resources.consentlib.values;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * The consent screens' layouts, from the app's resources.
 */
public final class LayoutRes {
    public static final int activity_agreement = R.layout.activity_agreement;
    public static final int activity_consent_web = R.layout.activity_consent_web;
    public static final int activity_partners = R.layout.activity_partners;
    public static final int activity_withdraw_agreement = R.layout.activity_withdraw_agreement;
    public static final int item_consent_partner = R.layout.item_consent_partner;
}

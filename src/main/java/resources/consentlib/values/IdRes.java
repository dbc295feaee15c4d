/*
 * Each constant copies the R.id value of the same name, so consent code such as the partner row
 * holder finds views through IdRes; renaming an id in a layout means changing the matching line
 * here as well.
 */
package resources.consentlib.values;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * The consent screens' view ids, from the app's resources.
 */
public final class IdRes {
    public static final int accept_button = R.id.accept_button;
    public static final int back_button = R.id.back_button;
    public static final int consent_web_view = R.id.consent_web_view;
    public static final int no_button = R.id.no_button;
    public static final int partner_name = R.id.partner_name;
    public static final int partners_list = R.id.partners_list;
    public static final int pb = R.id.pb;
    public static final int progress_dialog = R.id.progress_dialog;
    public static final int ripple_layout = R.id.ripple_layout;
    public static final int screen_title = R.id.screen_title;
    public static final int scrollView = R.id.scrollView;
    public static final int text = R.id.text;
    public static final int top_icon = R.id.top_icon;
    public static final int yes_button = R.id.yes_button;
}

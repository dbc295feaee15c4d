/*
 * Collects the string ids the rating code uses as plain int constants: the dialog text, button
 * labels, store hint and feedback mail strings.
 */
package app.rating;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

/**
 * String resources
 */
public final class StringRes {
    public static final int love = R.string.love;
    public static final int positive_rating_button = R.string.positive_rating_button;
    public static final int negative_rating_button = R.string.negative_rating_button;
    public static final int dialog_message_2 = R.string.dialog_message_2;
    public static final int playstore_slide_up_message = R.string.playstore_slide_up_message;
    public static final int feedback_subject = R.string.feedback_subject;
    public static final int feedback_mail = R.string.feedback_mail;
}

/*
 * Robolectric tests of RatingDialog's session counting and its results. Each session() call builds
 * new options with the given minSessions and a store threshold of 4, shows a new dialog and idles.
 * The count carries over between dialog instances, so repeated calls in one test act as successive
 * sessions, and a dialog stays showing only on the session that completes a cycle. Tests check
 * that the negative button stops all later showings, that the positive button only starts a new
 * cycle, that a high star rating opens the store page, and that a low rating opens a feedback
 * mail.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RatingDialog session(int minSessions) {
        RatingDialog.RatingOptions options = new RatingDialog.RatingOptions(activity);
        options.minSessions = minSessions;
        // A threshold of 4 means five stars reaches the store path, while the second star falls
        // below it.
        options.storeThreshold = 4f;
        options.appName = activity.getString(R.string.app_name);
        RatingDialog dialog = new RatingDialog(options.context, options);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(RatingDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOnTheConfiguredSessionAndNeverAfterNever() {
        // With minSessions 3, sessions one and two close at once and the third stays open.
        assertFalse(session(3).isShowing());
        assertFalse(session(3).isShowing());
        RatingDialog third = session(3);
        assertTrue(third.isShowing());

        click(third, IdRes.dialog_rating_button_negative);
        assertFalse(third.isShowing());
        // Six more sessions cover two full cycles of three, and none of them shows after the
        // negative button.
        for (int i = 0; i < 6; i++) {
            assertFalse(session(3).isShowing());
        }
    }

    @Test
    public void positiveOnlyPostponesToTheNextCycle() {
        // The first of two sessions stays hidden and the second shows. After the positive button a
        // new cycle starts: hidden once, then shown.
        session(2);
        RatingDialog shown = session(2);
        click(shown, IdRes.dialog_rating_button_positive);
        assertFalse(shown.isShowing());
        assertFalse(session(2).isShowing());
        assertTrue(session(2).isShowing());
    }

    @Test
    public void highRatingOpensTheStore() {
        RatingDialog dialog = session(1);
        click(dialog, IdRes.rating_iv_star_5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingWritesFeedbackMail() {
        // A resolver is registered for the exact mailto intent, so the shadow package manager has
        // an activity to handle the feedback mail the dialog is expected to start.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_mail)));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        RatingDialog dialog = session(1);
        // Child index 1 is the second star, a rating below the threshold.
        dialog.starsLayout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(mail.getData(), sent.getData());
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
        assertFalse(dialog.isShowing());
    }
}

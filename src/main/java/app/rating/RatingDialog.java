/*
 * Shows a rating dialog only on some calls to show, counting calls in a SharedPreferences file,
 * and fills its views from a RatingOptions object. The constructor copies minSessions, and show
 * checks and updates the count. onCreate sets the texts, colors and icon, adds star listeners and
 * a spring chain over the stars, then posts StartAnimationTask to run one second later.
 * animateClickPoint then bounces the tap image toward the fifth star until onStop cancels it. The
 * negative button records show_never, and sendFeedbackEmail and openStore are static helpers that
 * take a dialog and start a mail or store activity.
 */
package app.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;

import java.util.List;

/**
 * Rating dialog
 * Shows a dialog that asks for a rating and can open a feedback mail.
 */
public class RatingDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Stays null until neverShowAgain, or show with minSessions other than 1, opens the
     * preferences file.
     */
    public SharedPreferences prefs;
    /**
     * show and neverShowAgain both open the file under this name; changing it starts a fresh file,
     * where the count falls back to 1 and show_never to false.
     */
    public String prefsName = "RatingDialog";
    public Context context;
    public ViewGroup starsLayout;
    public ImageView iconView;
    public ImageView clickPoint;
    /**
     * Copied once from options.minSessions, so later edits to the options don't reach it. A value
     * of 1 makes every show call display the dialog and hides both buttons.
     */
    public int showAfterSessions;
    public TextView titleView;
    public TextView negativeButton;
    public TextView positiveButton;
    public RatingOptions options;
    public float storeThreshold;
    public TextView messageView;
    public boolean dismissible = true;
    public BidiFormatter bidiFormatter = BidiFormatter.getInstance();
    /**
     * Holds the animator currently running on clickPoint, so the next run and onStop can cancel
     * it; null until the first run.
     */
    public ValueAnimator clickPointAnimator;

    /**
     * Constructor
     *
     * @param context the context
     * @param options the options
     */
    public RatingDialog(Context context, RatingOptions options) {
        // Only minSessions and storeThreshold are copied now; the other option fields are read
        // from the shared options object later, in onCreate or the static helpers, so changes made
        // before then still apply.
        super(context);
        this.context = context;
        this.options = options;
        showAfterSessions = options.minSessions;
        storeThreshold = options.storeThreshold;
    }

    /**
     * Sends the feedback mail
     */
    public static void sendFeedbackEmail(RatingDialog dialog) {
        String subject;

        // Unless useSubjectFormat is set, feedbackSubject is used as a format pattern with
        // appName as its argument. A stray '%' in the subject makes String.format throw.
        if (!dialog.options.useSubjectFormat) {
            // Example: feedbackSubject "Feedback for %s" with appName "Notes" gives "Feedback for
            // Notes".
            subject = String.format(RatingOptions.getFeedbackSubject(dialog.options), RatingOptions.getAppName(dialog.options));
        } else {
            subject = RatingOptions.getFeedbackSubject(dialog.options);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + dialog.options.feedbackMail));
        // The subject is bidi-wrapped so that text whose direction differs from the locale's still
        // displays correctly.
        intent.putExtra(Intent.EXTRA_SUBJECT, dialog.bidiFormatter.unicodeWrap(subject));
        // NEW_TASK lets the activity start from a context that is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no app handles the mailto link, nothing is started, but the dialog is still dismissed
        // below.
        if (intent.resolveActivity(dialog.context.getPackageManager()) != null) {
            dialog.context.startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * Opens the store
     */
    public static void openStore(RatingDialog dialog, Context context) {
        RatingOptions options = dialog.options;
        // With useInAppStore, storeUrl is opened as is; when no activity handles it, a toast
        // reports that and StoreMessage is not shown.
        if (options.useInAppStore) {
            Uri uri = Uri.parse(options.storeUrl);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                StoreMessage.show(context, options.playStoreMessage, options.reviewDelay);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
            }

        } else {

            String packageName = context.getPackageName();

            try {
                // Otherwise the Play Store package is asked for its launch intent; when one
                // exists, its component is replaced by the store's link handler and it gets the
                // market link for this package.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (intent != null) {
                    intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                } else {
                    // getLaunchIntentForPackage returns null when the package isn't installed or
                    // has no launcher activity, so a plain market link is tried with any app that
                    // handles it.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                }
                context.startActivity(intent);
                StoreMessage.show(context, options.playStoreMessage, options.reviewDelay);
            } catch (ActivityNotFoundException e) {
                // If neither intent finds an activity, the web page for the same package id is
                // opened instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                StoreMessage.show(context, options.playStoreMessage, options.reviewDelay);
            }
        }
    }

    /**
     * Animates the click point
     */
    public static void animateClickPoint(final RatingDialog dialog) {
        // A dialog dismissed before the delayed start gets no animator, which nothing would cancel.
        if (!dialog.isShowing()) {
            return;
        }

        // getX and getY give laid-out positions in pixels; a star at (400, 20) gives a target of
        // (450, 55).
        View fifthStar = dialog.findViewById(IdRes.rating_iv_star_5);
        float xValue = fifthStar.getX() + 50;
        float yValue = fifthStar.getY() + 35;

        // These holder names are the keys AnimationUpdateListener reads; a renamed holder returns
        // null there and the float cast throws.
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", dialog.clickPoint.getX(), xValue);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", dialog.clickPoint.getY(), yValue);
        // Scale grows from 0 to 1 on the way to the star and shrinks back on each reversed pass.
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", 0f, 1f);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(translationXHolder, translationYHolder, scaleHolder);
        // Both listeners are inner instances bound to this dialog; the update listener, not the
        // animator, moves the view.
        animator.addUpdateListener(dialog.new AnimationUpdateListener(dialog));
        animator.addListener(dialog.new AnimationStartListener(dialog));

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE with INFINITE bounces between the start point and the star, 800 ms each way. It
        // replaces the one started before and is cancelled when the dialog stops.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setTarget(dialog.clickPoint);
        if (dialog.clickPointAnimator != null) {
            dialog.clickPointAnimator.cancel();
        }
        dialog.clickPointAnimator = animator;
        animator.start();
    }

    /**
     * Runs when a view is clicked
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {

        // The negative button dismisses and then stores show_never, so later show calls display
        // nothing unless minSessions is 1; the positive button only dismisses.
        if (view.getId() == IdRes.dialog_rating_button_negative) {
            dismiss();
            neverShowAgain();
        } else if (view.getId() == IdRes.dialog_rating_button_positive) {
            dismiss();
        }
    }

    /**
     * Runs when the dialog is created
     *
     * @param savedInstanceState the saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, so this call has to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(LayoutRes.dialog_rating);
        titleView = findViewById(IdRes.dialog_rating_title);
        negativeButton = findViewById(IdRes.dialog_rating_button_negative);
        positiveButton = findViewById(IdRes.dialog_rating_button_positive);
        iconView = findViewById(IdRes.dialog_rating_icon);
        LinearLayout buttons = findViewById(IdRes.dialog_rating_buttons);
        clickPoint = findViewById(IdRes.rating_click_point);
        messageView = findViewById(IdRes.dialog_rating_text_2);

        String title;
        // Unless useTitleFormat is set, title is a format pattern with appName as its
        // argument. appName defaults to empty, so a '%s' in the title then disappears.
        if (!options.useTitleFormat) {
            // Example: title "Enjoying %s?" with appName "Notes" shows "Enjoying Notes?"; appName
            // is bidi-wrapped before it is inserted.
            title = String.format(RatingOptions.getTitle(options), bidiFormatter.unicodeWrap(RatingOptions.getAppName(options)));
        } else {
            title = RatingOptions.getTitle(options);
        }
        titleView.setText(title);

        positiveButton.setText(options.positiveText);
        negativeButton.setText(options.negativeText);

        // getMessage must not return null, since equals is called on it; an empty message removes
        // its view from the layout.
        if (!RatingOptions.getMessage(options).equals("")) {
            messageView.setText(RatingOptions.getMessage(options));
        } else {
            messageView.setVisibility(View.GONE);
        }


        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // colorAccent from the context's theme is the positive button's fallback; resolveAttribute
        // with true follows references, so data holds the final color value.
        theme.resolveAttribute(AttrRes.colorAccent, typedValue, true);
        int accentColor = typedValue.data;

        // titleColor and negativeColor are color resource ids passed to ContextCompat.getColor,
        // not color values; 0 selects black or grey_500 instead.
        titleView.setTextColor(ContextCompat.getColor(context, RatingOptions.getTitleColor(options) != 0 ? RatingOptions.getTitleColor(options) : ColorRes.black));
        // A nonzero positive color is resolved the same way, while 0 uses the accent color value
        // directly.
        positiveButton.setTextColor(RatingOptions.getPositiveColor(options) != 0 ? ContextCompat.getColor(context, RatingOptions.getPositiveColor(options)) : accentColor);
        negativeButton.setTextColor(ContextCompat.getColor(context, RatingOptions.getNegativeColor(options) != 0 ? RatingOptions.getNegativeColor(options) : ColorRes.grey_500));

        PackageManager packageManager = context.getPackageManager();
        // The application icon is loaded on every call, even when appIcon is set and shown
        // instead.
        Drawable icon = packageManager.getApplicationIcon(context.getApplicationInfo());
        iconView.setImageDrawable(RatingOptions.getAppIcon(options) != null ? RatingOptions.getAppIcon(options) : icon);


        clickPoint.setImageResource(DrawableRes.ic_tap);

        starsLayout = findViewById(IdRes.layout_rating_stars);
        clickPoint = findViewById(IdRes.rating_click_point);
        // Every child of the stars layout must be an ImageView, or the cast throws; each gets its
        // own StarClickListener.
        for (int i = 0; i < starsLayout.getChildCount(); i++) {

            ImageView currentStar = (ImageView) starsLayout.getChildAt(i);
            currentStar.setOnClickListener(new StarClickListener(this, currentStar));
        }
        // StartAnimationTask runs one second later; if the dialog is no longer showing by then,
        // animateClickPoint returns at once.
        clickPoint.postDelayed(new StartAnimationTask(this), 1000);

        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            ((ImageView) starsLayout.getChildAt(i)).setImageResource(DrawableRes.ic_rating_star_empty);
        }

        // One spring per star is added in child order, so the first star holds the control spring
        // at index 0.
        SpringChain springChain = SpringChain.create(50, 6, 50, 6);

        for (int i = 0; i < starsLayout.getChildCount(); i++)
        {
            View star = starsLayout.getChildAt(i);
            springChain.addSpring(new StarSpringListener(this, star));
        }
        List<Spring> springs = springChain.getAllSprings();
        for (int i=0; i < springs.size(); i++)
        {
            Spring spring = springs.get(i);
            // Every spring starts at 0, so the chain moves from a known rest value.
            spring.setCurrentValue(0);
        }
        Spring spring = springChain.setControlSpringIndex(0).getControlSpring();
        // Setting the control spring's end value to 1 starts the motion, which the chain passes on
        // to the later stars' springs.
        spring.setEndValue(1f);


        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // With both buttons hidden, onClick and with it neverShowAgain can't be reached through
        // them.
        if (showAfterSessions == 1) {
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the dialog is dismissed; the click point stops bouncing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The animator is still null when the dialog stops before the delayed start.
        if (clickPointAnimator != null) {
            clickPointAnimator.cancel();
        }
    }

    /**
     * Shows the dialog once the stored session count reaches the configured number of sessions
     */
    @Override
    public void show() {
        boolean shouldShow = false;

        // minSessions 1 skips the preferences entirely, show_never included.
        if (showAfterSessions == 1) {
            shouldShow = true;
        } else {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            if (!prefs.getBoolean("show_never", false)) {
                // Trace with minSessions 3: the stored count goes from 1 to 2, then from 2 to 3,
                // then 3 matches, shows and resets to 1, so the dialog appears on every third
                // call. A missing count reads as 1.
                int currentCount = prefs.getInt("session_count", 1);
                if (showAfterSessions == currentCount) {
                    shouldShow = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("session_count", 1);
                    editor.apply();
                } else if (showAfterSessions > currentCount) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("session_count", currentCount + 1);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("session_count", 2);
                    editor.apply();
                }
            }
        }

        // When shouldShow stays false, super.show is skipped and the call has only updated the
        // count.
        if (shouldShow) {
            super.show();
        }
    }

    /**
     * Stops the dialog from showing again
     */
    public final void neverShowAgain() {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_never", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a show call made right after already sees the flag.
        editor.apply();
    }

    /**
     * Defaults come from string resources at construction. Colors of 0 and a null appIcon mean the
     * dialog uses its fallbacks. appName stays empty unless set. With minSessions 1, every
     * call to show() displays the dialog.
     */
    public static class RatingOptions {
        /**
         * Used in the constructor to read string resources and the package name.
         */
        public final Context context;

        public String message = "";
        public DismissListener dismissListener;
        public ThemeListener themeListener;
        public int titleColor;
        public int positiveColor;
        public int negativeColor;
        public Drawable appIcon;
        public String title;
        public String playStoreMessage = "";
        public String feedbackMail = "";
        public String feedbackSubject = "";
        public String appName = "";
        public String negativeText;
        public String positiveText;
        public boolean useTitleFormat = false;
        public boolean useSubjectFormat = false;
        public String storeUrl;
        public boolean useInAppStore = false;
        /**
         * openStore passes this value unchanged to StoreMessage.show after a store activity
         * starts.
         */
        public int reviewDelay = 2200;
        public ShowCallback showCallback;
        /**
         * Read once, by the RatingDialog constructor; show explains how calls are counted against
         * it.
         */
        public int minSessions = 1;
        public float storeThreshold = 1.0f;

        public RatingOptions(Context context) {
            this.context = context;
            // Default store link for this package; openStore uses storeUrl only when useInAppStore
            // is true.
            storeUrl = "market://details?id=" + this.context.getPackageName();

            // The title is run through String.format unless useTitleFormat is set, so any '%' in
            // it must form a valid pattern.
            title = this.context.getString(StringRes.love);
            positiveText = this.context.getString(StringRes.positive_rating_button);

            negativeText = this.context.getString(StringRes.negative_rating_button);

            message = this.context.getString(StringRes.dialog_message_2);

            playStoreMessage = this.context.getString(StringRes.playstore_slide_up_message);

            feedbackSubject = this.context.getString(StringRes.feedback_subject);
            feedbackMail = this.context.getString(StringRes.feedback_mail);
        }

        public interface ShowCallback {
        }

        public interface ThemeListener {
        }

        public interface DismissListener {
        }

        /**
         * These static getters return the field as is; RatingDialog reads option values both
         * through them and through the fields directly.
         */
        public static int getTitleColor(RatingOptions options) {
            return options.titleColor;
        }

        public static Drawable getAppIcon(RatingOptions options) {
            return options.appIcon;
        }

        public static int getPositiveColor(RatingOptions options) {
            return options.positiveColor;
        }

        public static int getNegativeColor(RatingOptions options) {
            return options.negativeColor;
        }

        public static String getMessage(RatingOptions options) {
            return options.message;
        }

        public static String getTitle(RatingOptions options) {
            return options.title;
        }

        public static String getAppName(RatingOptions options) {
            return options.appName;
        }

        public static String getFeedbackSubject(RatingOptions options) {
            return options.feedbackSubject;
        }
    }

    /**
     * Runs when the animation starts
     */
    public class AnimationStartListener extends AnimatorListenerAdapter {

        /**
         * The dialog whose clickPoint this listener makes visible.
         */
        public final RatingDialog owner;

        public AnimationStartListener(RatingDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // onAnimationStart fires once per start, not on each repeat, so the view is made
            // visible at each fresh run.
            owner.clickPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the animation updates
     */
    public class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public final RatingDialog owner;

        public AnimationUpdateListener(RatingDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Values are looked up by the holder names set in animateClickPoint.
            float xValue = (float) animation.getAnimatedValue("translationX");
            float yValue = (float) animation.getAnimatedValue("translationY");
            float scaleValue = (float) animation.getAnimatedValue("scale");

            // setX and setY set the absolute position within the parent, so the view follows the
            // interpolated coordinates directly.
            owner.clickPoint.setX(xValue);
            owner.clickPoint.setY(yValue);
            owner.clickPoint.setScaleX(scaleValue);
            owner.clickPoint.setScaleY(scaleValue);

        }
    }

    /**
     * Start the animation
     */
    public class StartAnimationTask implements Runnable {

        public final RatingDialog owner;

        public StartAnimationTask(RatingDialog owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // First run, one second after onCreate posted this task.
            RatingDialog.animateClickPoint(owner);
            // The animation is started again from a message posted to the title view. Each call
            // builds its own infinite animator on clickPoint, which replaces the one before.
            owner.findViewById(IdRes.dialog_rating_title).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            RatingDialog.animateClickPoint(owner);
                        }
                    }
            );
        }
    }
}

/*
 * Shows the agreement screen and waits for the consent status before revealing its text. onCreate
 * wires the accept button, starts the ripple animation and asks ConsentInformation to refresh
 * consent info for the configured publisher id, with this activity as the listener. On success,
 * onConsentInfoUpdated swaps the progress bar for the scroll view, sets the top icon if one is
 * configured, and calls linkifyText to turn fixed ranges of the text into links to the policy web
 * screen and the partners list. On failure the screen shows the error and finishes as cancelled.
 */
package com.brivino.consentagreementlibrary.activity;

import resources.consentlib.values.IdRes;
import resources.consentlib.values.LayoutRes;
import resources.consentlib.values.StringRes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.brivino.consentagreementlibrary.AgreementChecker;
import com.brivino.consentagreementlibrary.view.RippleBackground;

import java.util.HashMap;

import consentlib.core.ui.activity.AcceptClickListener;

import androidx.appcompat.app.AppCompatActivity;

public final class AgreementActivity extends AppCompatActivity implements ConsentInfoUpdateListener {
    /**
     * Raw map from boxed view id to View, created lazily by findCachedView and shared by every
     * lookup in this activity.
     */
    public HashMap viewCache;

    @Override
    public void onBackPressed() {
        // The caller treats backing out as no agreement.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_agreement);
        ((AppCompatButton) findCachedView(IdRes.accept_button)).setOnClickListener(new AcceptClickListener(this));
        // The publisher id goes in as a one-element array, and passing this registers the activity
        // for the result, which arrives in exactly one of onConsentInfoUpdated or
        // onFailedToUpdateConsentInfo.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{AgreementChecker.INSTANCE.getPublisherId()}, this);
        ((RippleBackground) findCachedView(IdRes.ripple_layout)).startRippleAnimation();
    }

    /**
     * Must run after setContentView, because it reads the text already shown in the text view and
     * replaces it with a spanned copy of itself.
     */
    public final void linkifyText() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(IdRes.text);
        CharSequence charSequence = appCompatTextView.getText();
        SpannableString linkifiedText = new SpannableString(charSequence);
        // Opens the privacy policy in the in-app web screen
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = AgreementActivity.this;
                String title = activity.getString(StringRes.privacy_policy);
                ConsentWebActivity.launcher.launch(activity, title, AgreementChecker.INSTANCE.getPrivacyPolicyUrl());
            }
        };
        // The offsets are fixed positions in the text resource: characters 55 to 68 become the
        // policy link. If the text is shorter than 69 characters, setSpan throws, and the catch in
        // onConsentInfoUpdated handles it.
        linkifiedText.setSpan(new LinkSpan(clickListener), 55, 69, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ConsentInformation consentInfoInstance = ConsentInformation.getInstance(this);
        // The partners link is added only when the refreshed consent info lists at least one ad
        // provider, and its range ends before index 104, so the text must then be at least 104
        // characters long.
        if (consentInfoInstance.getAdProviders().size() > 0) {
            // Opens the list of ad partners
            clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Activity activity = AgreementActivity.this;
                    activity.startActivity(new Intent(activity, PartnersActivity.class));
                }
            };
            linkifiedText.setSpan(new LinkSpan(clickListener), 88, 104, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Re-fetching through the cache returns the same view instance read at the top of the
        // method.
        TextView textView = (AppCompatTextView) findCachedView(IdRes.text);
        textView.setText(linkifiedText);
        textView = (AppCompatTextView) findCachedView(IdRes.text);
        MovementMethod m = textView.getMovementMethod();
        // ClickableSpan only receives taps under a LinkMovementMethod, so one is installed unless
        // it is already there or the view has link clicks turned off.
        if ((m == null || !(m instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // Looks up a view by id once and caches it
    public View findCachedView(int i) {
        // The map is built on first use, so the first lookup in any activity lifecycle pays for
        // it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A stored null reads the same as a missing entry, so an id with no matching view is
        // looked up again on every call.
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) findCachedView(IdRes.progress_dialog);
        // INVISIBLE hides the spinner but keeps its space.
        progressBar.setVisibility(View.INVISIBLE);
        ScrollView scrollView = (ScrollView) findCachedView(IdRes.scrollView);
        scrollView.setVisibility(View.VISIBLE);
        // Only values above -1 count as a configured icon resource; otherwise the layout's own
        // image stays.
        if (AgreementChecker.INSTANCE.getLauncherIcon() > -1) {
            ((AppCompatImageView) findCachedView(IdRes.top_icon)).setImageResource(AgreementChecker.INSTANCE.getLauncherIcon());
        }
        // Any exception while linkifying is only logged, so the consent text still appears, just
        // without links.
        try {
            linkifyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // The message is shown and the screen then closes as cancelled.
        Toast.makeText(this, errorDescription, Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * ClickableSpan that forwards a tap on its text range to a plain View.OnClickListener, letting
     * each link reuse an ordinary click handler.
     */
    public static final class LinkSpan extends ClickableSpan {
        public final View.OnClickListener mListener;

        public LinkSpan(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling, including the underline, before the colour
            // is overridden with white.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FFFFFF"));
        }
    }
}

/*
 * Robolectric tests of the consent screens. AgreementActivity is tested on accept, back and a
 * failed update; its link spans open ConsentWebActivity and PartnersActivity;
 * WithdrawAgreementActivity is tested on yes and no. Acceptance lives in the ConsentChecker and
 * AgreementChecker singletons, so each test reads isAgreementAccepted, the finishing state and the
 * result code. The withdraw tests first mark the agreement accepted with callbacks that do
 * nothing.
 */
package com.brivino.consentagreementlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.consentagreementlibrary.activity.AgreementActivity;
import com.brivino.consentagreementlibrary.activity.ConsentWebActivity;
import com.brivino.consentagreementlibrary.activity.PartnersActivity;
import com.brivino.consentagreementlibrary.activity.WithdrawAgreementActivity;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {

    private static AgreementActivity openAgreement() {
        return Robolectric.buildActivity(AgreementActivity.class).setup().get();
    }

    @Test
    public void acceptStoresTheFlagAndReturnsOk() {
        AgreementActivity activity = openAgreement();
        // Before anything is clicked, nothing is accepted yet.
        assertFalse(ConsentChecker.INSTANCE.isAgreementAccepted());

        activity.findViewById(R.id.accept_button).performClick();

        assertTrue(ConsentChecker.INSTANCE.isAgreementAccepted());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backCancels() {
        AgreementActivity activity = openAgreement();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(ConsentChecker.INSTANCE.isAgreementAccepted());
    }

    @Test
    public void failedUpdateShowsItsMessageAndCloses() {
        String publisherId = AgreementChecker.INSTANCE.getPublisherId();
        // With the publisher id cleared, opening the screen fails with a toast and a cancelled
        // result. The finally block restores the id, because the singleton outlives this test.
        AgreementChecker.INSTANCE.setPublisherId("");
        try {
            AgreementActivity activity = openAgreement();

            assertEquals("No publisher id", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        } finally {
            AgreementChecker.INSTANCE.setPublisherId(publisherId);
        }
    }

    @Test
    public void privacyLinkOpensTheWebScreenOnThePolicyUrl() {
        AgreementActivity activity = openAgreement();
        TextView text = activity.findViewById(R.id.text);
        Spanned spanned = (Spanned) text.getText();
        // The span found at offset 55 must cover exactly the "privacy policy" text.
        AgreementActivity.LinkSpan[] spans = spanned.getSpans(55, 56, AgreementActivity.LinkSpan.class);
        assertEquals("privacy policy", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        // Offsets 88 to 104 cover the 16 characters of "our ad providers", where the partners link
        // is tapped below.
        assertEquals("our ad providers", spanned.subSequence(88, 104).toString());

        spans[0].onClick(text);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsentWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = AgreementChecker.INSTANCE.getPrivacyPolicyUrl();
        assertTrue(url.startsWith("http"));
        // The link reaches the web screen through the LINK_TO_OPEN extra, and the web view then
        // loads that same URL.
        assertEquals(url, intent.getStringExtra(ConsentChecker.LINK_TO_OPEN));
        ConsentWebActivity web = Robolectric.buildActivity(ConsentWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.privacy_policy), ((TextView) web.findViewById(R.id.screen_title)).getText().toString());

        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void partnersLinkOpensTheListOfProviders() {
        AgreementActivity agreement = openAgreement();
        TextView text = agreement.findViewById(R.id.text);
        ((Spanned) text.getText()).getSpans(88, 89, AgreementActivity.LinkSpan.class)[0].onClick(text);
        Intent intent = shadowOf(agreement).getNextStartedActivity();
        assertEquals(PartnersActivity.class.getName(), intent.getComponent().getClassName());

        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.partners_list);
        // The measure and layout pass makes the list create its child views, so getChildAt(0) has
        // a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // The partners list must hold exactly one provider.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Google", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void withdrawYesClearsTheFlag() {
        // The no-op lambdas return Unit.INSTANCE because the Kotlin success and error callbacks
        // expect functions that return Unit.
        AgreementChecker.INSTANCE.setAgreementAsAccepted(org.robolectric.RuntimeEnvironment.getApplication(), () -> Unit.INSTANCE, message -> Unit.INSTANCE);
        WithdrawAgreementActivity activity = Robolectric.buildActivity(WithdrawAgreementActivity.class).setup().get();

        activity.findViewById(R.id.yes_button).performClick();

        assertFalse(ConsentChecker.INSTANCE.isAgreementAccepted());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withdrawNoKeepsTheFlag() {
        AgreementChecker.INSTANCE.setAgreementAsAccepted(org.robolectric.RuntimeEnvironment.getApplication(), () -> Unit.INSTANCE, message -> Unit.INSTANCE);
        WithdrawAgreementActivity activity = Robolectric.buildActivity(WithdrawAgreementActivity.class).setup().get();

        activity.findViewById(R.id.no_button).performClick();

        // Pressing no keeps the flag and ends the screen with a cancelled result.
        assertTrue(ConsentChecker.INSTANCE.isAgreementAccepted());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

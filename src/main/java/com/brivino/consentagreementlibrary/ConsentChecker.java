/*
 * Singleton that queries and changes ad consent through the consent SDK, always using the
 * publisher id configured on AgreementChecker. checkConsent reports the current status through
 * CheckConsentListener without storing anything. setAsPersonalized and cancelPersonalization set
 * the local status first and then request an update; their listeners write the IS_PERSONALISED
 * flag to PreferenceStore before calling back. isAgreementAccepted only reads that stored flag, so
 * it reflects the last successful set or cancel, not the SDK's live status.
 */
package com.brivino.consentagreementlibrary;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.preference.PreferenceStore;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Keep
public final class ConsentChecker {

    public static final ConsentChecker INSTANCE = new ConsentChecker();

    public void checkConsent(@NotNull Context context, @NotNull Function1<? super Boolean, Unit> onSuccess, @NotNull Function1<? super String, Unit> onFailure) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The publisher id is read at call time; it is null if setPublisherId was never called.
        consentInformation.requestConsentInfoUpdate(new String[]{AgreementChecker.INSTANCE.getPublisherId()}, new CheckConsentListener(consentInformation, onSuccess, onFailure));
    }

    public boolean isAgreementAccepted() {

        // False when the flag was never written, so an untouched install counts as not accepted.
        boolean isPersonalized = PreferenceStore.preferences.getBoolean(IS_PERSONALISED, false);
        return isPersonalized;
    }

    public int getAgreementResultCode() {

        return AGREEMENT_RESULT;
    }

    public int getWithdrawalResultCode() {

        return WITHDRAWAL_RESULT;
    }

    public void cancelPersonalization(@NotNull Context context, @NotNull Function0<Unit> onSuccess, @NotNull Function1<? super String, Unit> onFailure) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The status is set before the refresh; on success NonPersonalizedListener stores false.
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        consentInformation.requestConsentInfoUpdate(new String[]{AgreementChecker.INSTANCE.getPublisherId()}, new NonPersonalizedListener(onSuccess, onFailure));
    }

    public void setAsPersonalized(@NotNull Context context, @NotNull Function0<Unit> onSuccess, @NotNull Function1<? super String, Unit> onFailure) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The status is set before the refresh; on success PersonalizedListener stores true.
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        consentInformation.requestConsentInfoUpdate(new String[]{AgreementChecker.INSTANCE.getPublisherId()}, new PersonalizedListener(onSuccess, onFailure));
    }

    public static final String LINK_TO_OPEN = "LinkToOpen";
    public static final String IS_PERSONALISED = "IsPersonalised";
    public static final String SCREEN_TITLE = "ScreenTitle";
    /**
     * Request codes handed out by the getters above and used by AgreementChecker when launching
     * the consent screens.
     */
    public static final int AGREEMENT_RESULT = 135;
    public static final int WITHDRAWAL_RESULT = 136;
}

/*
 * Maps a consent info update to a single boolean telling the caller whether ads may be
 * personalized. For requests in the EEA or from an unknown location, UNKNOWN and NON_PERSONALIZED
 * report false and PERSONALIZED reports true. Elsewhere the same rule applies through one
 * comparison. A failure reports its description to onFailure, but a null description triggers no
 * callback at all.
 */
package com.brivino.consentagreementlibrary;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class CheckConsentListener implements ConsentInfoUpdateListener {

    @Override
    public void onConsentInfoUpdated(@NotNull ConsentStatus consentStatus) {

        if (consentInformation.isRequestLocationInEeaOrUnknown()) {

            switch (consentStatus) {
                case UNKNOWN:
                case NON_PERSONALIZED:
                    onSuccess.invoke(false);
                    break;
                case PERSONALIZED:
                    onSuccess.invoke(true);
                    break;
                default:
            }
        } else {

            // Outside the EEA, UNKNOWN also yields false, since only PERSONALIZED compares true.
            onSuccess.invoke(consentStatus == ConsentStatus.PERSONALIZED);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(@Nullable String errorDescription) {

        // With a null description neither callback runs, so the caller never hears back.
        if (errorDescription != null) {

            onFailure.invoke(errorDescription);
        }
    }

    CheckConsentListener(@NotNull ConsentInformation consentInformation, @NotNull Function1<? super Boolean, Unit> onSuccess, @NotNull Function1<? super String, Unit> onFailure) {

        this.consentInformation = consentInformation;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    private final ConsentInformation consentInformation;
    private final Function1<? super Boolean, Unit> onSuccess;
    private final Function1<? super String, Unit> onFailure;
}

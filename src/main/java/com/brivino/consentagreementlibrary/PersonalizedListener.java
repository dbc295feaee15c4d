package com.brivino.consentagreementlibrary;

import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import app.preference.PreferenceStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Finishes a consent acceptance: once the consent update succeeds, it writes IS_PERSONALISED as
 * true to the shared preferences and only then invokes onSuccess, ignoring the status it is given.
 * On failure, a non-null description goes to onFailure; a null one ends the call silently.
 */
final class PersonalizedListener implements ConsentInfoUpdateListener {

    @Override
    public void onConsentInfoUpdated(@NotNull ConsentStatus consentStatus) {

        SharedPreferences.Editor editor = PreferenceStore.preferences.edit();
        editor.putBoolean(ConsentChecker.IS_PERSONALISED, true);
        // apply makes the new value visible in memory right away, so isAgreementAccepted returns
        // true by the time onSuccess runs.
        editor.apply();
        onSuccess.invoke();
    }

    @Override
    public void onFailedToUpdateConsentInfo(@Nullable String errorDescription) {

        // Without a description, neither onSuccess nor onFailure is called.
        if (errorDescription != null) {

            onFailure.invoke(errorDescription);
        }
    }

    PersonalizedListener(@NotNull Function0<Unit> onSuccess, @NotNull Function1<? super String, Unit> onFailure) {

        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    private final Function0<Unit> onSuccess;
    private final Function1<? super String, Unit> onFailure;
}

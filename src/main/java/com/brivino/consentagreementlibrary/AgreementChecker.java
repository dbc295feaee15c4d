/*
 * Singleton front end for ad consent: setters store app id, publisher id, policy URL and launcher
 * icon in static fields shared by every instance and return this for chaining. init starts the
 * Mobile Ads SDK with admobId and hands the default shared preferences to PreferenceStore, which
 * the consent listeners and ConsentChecker later read, so setAppId should precede init and init
 * should precede any consent call. openAgreement and openAgreementWithdrawal launch the consent
 * screens for a result, using request codes taken from ConsentChecker. Accepting the agreement is
 * delegated to ConsentChecker.setAsPersonalized.
 */
package com.brivino.consentagreementlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.google.android.gms.ads.MobileAds;
import com.brivino.consentagreementlibrary.activity.AgreementActivity;
import com.brivino.consentagreementlibrary.activity.WithdrawAgreementActivity;

import app.preference.PreferenceStore;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Keep
public final class AgreementChecker {

    public static final AgreementChecker INSTANCE = new AgreementChecker();

    public void init(@NotNull Context context) {

        // Uses whatever admobId holds at this moment, so setAppId must come first.
        MobileAds.initialize(context, admobId);
        // Stores the preferences globally; ConsentChecker.isAgreementAccepted and both listeners
        // dereference them, so they need this call first.
        PreferenceStore.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void openAgreement(@NotNull Activity activity) {

        Intent intent = new Intent(activity, AgreementActivity.class);
        // Request code 135, which the calling activity receives back in its result callback.
        activity.startActivityForResult(intent, ConsentChecker.INSTANCE.getAgreementResultCode());
    }

    public void openAgreementWithdrawal(@NotNull Activity activity) {

        Intent intent = new Intent(activity, WithdrawAgreementActivity.class);
        // Request code 136 distinguishes the withdrawal screen's result from the agreement one.
        activity.startActivityForResult(intent, ConsentChecker.INSTANCE.getWithdrawalResultCode());
    }

    public void setAgreementAsAccepted(@NotNull Context context, @NotNull Function0<Unit> onSuccess, @NotNull Function1<? super String, Unit> onFailure) {

        ConsentChecker.INSTANCE.setAsPersonalized(context, onSuccess, onFailure);
    }

    public AgreementChecker setAppId(@NotNull String adId) {

        admobId = adId;
        return this;
    }

    public AgreementChecker setPrivacyPolicyUrl(@NotNull String privacyPolicyUrl) {

        AgreementChecker.privacyPolicyUrl = privacyPolicyUrl;
        return this;
    }

    public AgreementChecker setPublisherId(@NotNull String publisherId) {

        AgreementChecker.publisherId = publisherId;
        return this;
    }

    public AgreementChecker setLauncherIcon(@DrawableRes int launcherIcon) {

        AgreementChecker.launcherIcon = launcherIcon;
        return this;
    }

    /**
     * -1 stands for no icon configured; the String fields below stay null until their setters run.
     */
    public static @DrawableRes int launcherIcon = -1;
    public static @NotNull String privacyPolicyUrl;
    public static @NotNull String publisherId;
    public static @NotNull String admobId;

    public @DrawableRes int getLauncherIcon() {
        return launcherIcon;
    }

    public @NotNull String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public @NotNull String getPublisherId() {
        return publisherId;
    }
}

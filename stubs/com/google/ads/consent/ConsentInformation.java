// Stand-in for the ads consent SDK (not served here), with no network: the consent status is kept
// on the device (UNKNOWN until set), updates are answered from it, and the ad providers are read
// from the asset consent_ad_providers.csv ("name,privacy policy URL" a line).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static final String STATUS = "consent_status";
    private final Context context;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        for (String publisherId : publisherIds) {
            if (publisherId == null || publisherId.isEmpty()) {
                listener.onFailedToUpdateConsentInfo("No publisher id");
                return;
            }
        }
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name())));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(STATUS, consentStatus.name()).apply();
    }

    /** The location is never looked up, so it stays unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public List<AdProvider> getAdProviders() {
        List<AdProvider> providers = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("consent_ad_providers.csv")))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split(",", 2);
                if (fields.length == 2) {
                    providers.add(new AdProvider(fields[0].trim(), fields[1].trim()));
                }
            }
        } catch (IOException e) {
            // No list shipped: no providers.
        }
        return providers;
    }
}

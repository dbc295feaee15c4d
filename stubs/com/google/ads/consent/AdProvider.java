// Stand-in for the ads consent SDK (not served here): an ad provider, its name and privacy policy.
package com.google.ads.consent;

public class AdProvider {
    private final String name;
    private final String privacyPolicyUrl;

    public AdProvider(String name, String privacyPolicyUrl) {
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}

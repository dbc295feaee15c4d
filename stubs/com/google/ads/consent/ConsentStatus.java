// Stand-in for the ads consent SDK (not served here): the consent statuses.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

// Stand-in for Crashlytics' core settings (not served here): nothing is reported, so no setting is kept.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}

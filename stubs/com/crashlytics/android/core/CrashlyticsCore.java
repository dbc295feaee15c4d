// Stand-in for Crashlytics' core settings (not served here): only whether reporting is disabled.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}

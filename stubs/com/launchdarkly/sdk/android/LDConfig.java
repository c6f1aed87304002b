/*
 * Stand-in for the LaunchDarkly Android client SDK's LDConfig (the Android client is not served by any registry here).
 * Only what the app calls: a mobile key and the polling address of the flag source.
 */
package com.launchdarkly.sdk.android;

import com.launchdarkly.sdk.android.integrations.ServiceEndpointsBuilder;

public final class LDConfig {
    final String mobileKey;
    final String pollingUri;

    LDConfig(String mobileKey, String pollingUri) {
        this.mobileKey = mobileKey;
        this.pollingUri = pollingUri;
    }

    public static final class Builder {
        public enum AutoEnvAttributes { Enabled, Disabled }

        private String mobileKey;
        private String pollingUri;

        public Builder(AutoEnvAttributes autoEnvAttributes) {
        }

        public Builder mobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public Builder serviceEndpoints(ServiceEndpointsBuilder endpoints) {
            this.pollingUri = endpoints.pollingUri;
            return this;
        }

        public LDConfig build() {
            return new LDConfig(mobileKey, pollingUri);
        }
    }
}

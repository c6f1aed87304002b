/*
 * Stand-in for the LaunchDarkly Android client SDK's Components: only serviceEndpoints(), as the app calls it.
 */
package com.launchdarkly.sdk.android;

import com.launchdarkly.sdk.android.integrations.ServiceEndpointsBuilder;

public abstract class Components {
    public static ServiceEndpointsBuilder serviceEndpoints() {
        return new ServiceEndpointsBuilder();
    }
}

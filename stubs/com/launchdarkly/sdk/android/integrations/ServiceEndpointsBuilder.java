/*
 * Stand-in for the LaunchDarkly Android client SDK's ServiceEndpointsBuilder: only the polling address, which here is
 * the address of a flag source answering GET with a JSON object of flag key -> value.
 */
package com.launchdarkly.sdk.android.integrations;

public final class ServiceEndpointsBuilder {
    public String pollingUri;

    public ServiceEndpointsBuilder polling(String uri) {
        this.pollingUri = uri;
        return this;
    }
}

/*
 * Stand-in for the LaunchDarkly Android client SDK's LDClient (not served by any registry here), built on the served
 * launchdarkly-java-sdk-common. It fetches the flag values of the current context from the configured polling address
 * (GET, a JSON object of flag key -> value) and evaluates variations from them; with no address or an unreachable
 * source every variation gives its default.
 */
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.LDValueType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class LDClient {
    private static LDClient instance;

    private final LDConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile LDContext context;
    private volatile LDValue flags = LDValue.buildObject().build();

    private LDClient(LDConfig config, LDContext context) {
        this.config = config;
        this.context = context;
    }

    /** Starts the client and waits up to startWaitSeconds for the first flag values. One client per process. */
    public static synchronized LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        if (instance == null) {
            instance = new LDClient(config, context);
            try {
                instance.identify(context).get(startWaitSeconds, TimeUnit.SECONDS);
            } catch (Exception e) {
                // still usable: variations give their defaults until the values arrive
            }
        }
        return instance;
    }

    /** Switches to another evaluation context and fetches its flag values. */
    public Future<Void> identify(LDContext context) {
        this.context = context;
        return executor.submit(() -> {
            fetch();
            return null;
        });
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        LDValue value = flags.get(flagKey);
        return value.getType() == LDValueType.BOOLEAN ? value.booleanValue() : defaultValue;
    }

    private void fetch() throws IOException {
        if (config.pollingUri == null) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(config.pollingUri).openConnection();
        try {
            connection.setRequestProperty("Authorization", String.valueOf(config.mobileKey));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            LDValue parsed = LDValue.parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (parsed.getType() == LDValueType.OBJECT) {
                flags = parsed;
            }
        } finally {
            connection.disconnect();
        }
    }
}

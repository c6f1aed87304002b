package network;

import okhttp3.OkHttpClient;

/** The app's one OkHttp client; each request derives its own settings from it and shares its pool. */
public final class HttpClientProvider {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }
}

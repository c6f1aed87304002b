/*
 * Builds the ApiService proxy. Static setup first takes the platform's default X509 trust manager
 * and prepares a Retrofit builder whose base URL comes from the config preferences. Each createApi
 * call then builds a fresh OkHttp client whose TLS context uses DelegatingTrustManager, which
 * forwards server checks to that default manager, plus a hostname verifier that defers to the
 * platform default.
 */
package app.net;

import app.startup.ApiService;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import preferences.ConfigPreferences;

/**
 * API client factory
 */
public abstract class ApiClient {
	public static final X509TrustManager defaultTrustManager;
	public static final Retrofit.Builder retrofitBuilder;

static {
TrustManagerFactory trustManagerFactory;
try {
trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
} catch (NoSuchAlgorithmException e) {
throw new IllegalStateException("Should never happen");
}
try {
// A null KeyStore makes the factory load the platform's default trusted certificates.
trustManagerFactory.init((KeyStore) null);
} catch (KeyStoreException e) {
throw new IllegalStateException("Should never happen");
}
TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
X509TrustManager out = null;
// The last X509TrustManager found is kept. If there is none, class initialisation fails.
for(TrustManager trustManager : trustManagers) if(trustManager instanceof X509TrustManager) out = (X509TrustManager)trustManager;
if(out != null) defaultTrustManager = out;
else throw new IllegalStateException("Should never happen");

// Retrofit's built-in converters handle the RequestBody/ResponseBody calls of ApiService.
Retrofit.Builder builder = new Retrofit.Builder();

// When the preference is not set, a fixed URL is used.
String url = ConfigPreferences.getInstance().preferences.getString("aseBaseUrl", null);
if(url == null) {
url = "https://api-staging.example";
}
HttpUrl baseUrl = HttpUrl.parse(url);
if(baseUrl == null) {
throw new IllegalArgumentException("Illegal URL: " + url);
}
List<String> pathSegments = baseUrl.pathSegments();
// The base URL's path must end in a slash, which HttpUrl reports as an empty last segment. A path
// of /api/ gives ["api", ""] and passes, while /api gives ["api"] and throws.
if(!"".equals(pathSegments.get(pathSegments.size() - 1))) {
throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
}
builder.baseUrl(baseUrl);
retrofitBuilder = builder;
}

/**
 * The method is synchronized because each call sets a new client on the shared static builder
 * before building.
 */
public static synchronized Object createApi() {
OkHttpClient httpClient;
try {
TrustManager[] trustManagerArray = {new DelegatingTrustManager()};
SSLContext sc = SSLContext.getInstance("SSL");
sc.init(null, trustManagerArray, new SecureRandom());
SSLSocketFactory sf = sc.getSocketFactory();

OkHttpClient.Builder builder = new OkHttpClient.Builder();
// OkHttp gets the same default trust manager that DelegatingTrustManager consults inside the SSL
// context.
builder.sslSocketFactory(sf, defaultTrustManager);
builder.hostnameVerifier(new DefaultHostnameVerifier());

httpClient = builder.build();
} catch (Exception e) {
// Any failure while setting up TLS is rethrown unchecked.
throw new RuntimeException(e);
}

// Only the client changes per call; the shared builder keeps the base URL.
return retrofitBuilder.client(httpClient).build().create(ApiService.class);
}
}

package app.net;

import androidx.emoji2.text.v_2;

import com.google.gson.j_2;
import com.launchdarkly.sdk.android.k0_2;

import rest.BuiltInConverters;
import rest.Platform;
import rest.ServiceInvocationHandler;

import converter.JsonConverterFactory;

import app.startup.ApiService;

import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import http.ClientBuilder;
import http.HttpClient;
import http.UrlBuilder;
import http.WebUrl;

import preferences.ConfigPreferences;

/**
 * API client factory
 */
public abstract class ApiClient {
	public static final X509TrustManager defaultTrustManager;
	public static final v_2 retrofitBuilder;

static {
// This block runs once at class load, and any exception thrown here makes first use of ApiClient
// fail with ExceptionInInitializerError.
TrustManagerFactory trustManagerFactory;
try {
trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
} catch (NoSuchAlgorithmException e) {
throw new IllegalStateException("Should never happen");
}
try {
// A null KeyStore makes the factory use the platform's default trusted certificates.
trustManagerFactory.init((KeyStore) null);
} catch (KeyStoreException e) {
throw new IllegalStateException("Should never happen");
}
TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
X509TrustManager out = null;
// If several X509 managers are returned, the last one wins.
for(TrustManager trustManager : trustManagers) if(trustManager instanceof X509TrustManager) out = (X509TrustManager)trustManager;
if(out != null) defaultTrustManager = out;
else throw new IllegalStateException("Should never happen");

Platform platform = Platform.INSTANCE;
v_2 builder = new v_2(4);
ArrayList converterFactories = new ArrayList<>();
builder.k = converterFactories;
builder.l = new ArrayList<>();
builder.i = platform;
// Built-in converters are added first, so they stay ahead of the JSON converter added below.
converterFactories.add(new BuiltInConverters());

// The base URL comes from the "aseBaseUrl" preference, with a built-in fallback when unset. It is
// read only once per process.
String url = ConfigPreferences.getInstance().preferences.getString("aseBaseUrl", null);
if(url == null) {
url = "https://api-staging.example";
}
WebUrl baseUrl = null;
try {
UrlBuilder irl = new UrlBuilder();
irl.parse(null, url);
baseUrl = irl.build();
} catch (IllegalArgumentException e) {
}
// A parse failure leaves baseUrl null and is reported with the raw string.
if(baseUrl == null) {
throw new IllegalArgumentException("Illegal URL: " + url);
}
ArrayList pathSegments = baseUrl.pathSegments;
// An empty last segment means the URL ends in '/'. Any other base URL is rejected.
if(!"".equals(pathSegments.get(pathSegments.size() - 1))) {
throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
}
builder.j = baseUrl;
((ArrayList) builder.k).add(new JsonConverterFactory(new j_2()));
retrofitBuilder = builder;
}

public static Object createApi() {
HttpClient httpClient;
try {
// Each call builds a new SSL context and client, and server chains reach the default trust manager
// through DelegatingTrustManager.
TrustManager[] trustManagerArray = {new DelegatingTrustManager()};
SSLContext sc = SSLContext.getInstance("SSL");
sc.init(null, trustManagerArray, new SecureRandom());
SSLSocketFactory sf = sc.getSocketFactory();

ClientBuilder builder = new ClientBuilder();
builder.sslSocketFactory(sf, defaultTrustManager);
DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();
if(!hostnameVerifier.equals(builder.hostnameVerifier)) {
builder.routeDatabase = null;
}
builder.hostnameVerifier = hostnameVerifier;

httpClient = new HttpClient(builder);
} catch (Exception e) {
// Any setup failure is rethrown unchecked with the cause attached.
throw new RuntimeException(e);
}

v_2 retrofitBuilder2 = retrofitBuilder;
Platform platform = (Platform) retrofitBuilder2.i;
if(retrofitBuilder2.j == null) {
throw new IllegalStateException("Base URL required.");
}

Executor callbackExecutor = platform.defaultCallbackExecutor();
// These copies leave the shared static lists unchanged, so the default call adapter is appended
// only to this call's list.
ArrayList callAdapterFactories = new ArrayList<>((ArrayList) retrofitBuilder2.l);
callAdapterFactories.add(platform.defaultCallAdapterFactory(callbackExecutor));
ArrayList converterFactories = new ArrayList<>((ArrayList) retrofitBuilder2.k);

k0_2 retrofit = new k0_2(httpClient, (WebUrl) retrofitBuilder2.j, converterFactories, callAdapterFactories);
// ApiService must be a plain interface with no superinterfaces, or no proxy is created.
if(!ApiService.class.isInterface()) {
throw new IllegalArgumentException("API declarations must be interfaces.");
}
if(ApiService.class.getInterfaces().length > 0) {
throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
}
return Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, new ServiceInvocationHandler(retrofit));
}
}

/*
 * Looks up HttpsURLConnection's default verifier on every check, so a later change to that default
 * is picked up by clients already built.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This hostname verifier delegates to the default implementation
 */
public final class DefaultHostnameVerifier implements HostnameVerifier {
@Override
public final boolean verify(final String s, final SSLSession sslSession) {
return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
}
}

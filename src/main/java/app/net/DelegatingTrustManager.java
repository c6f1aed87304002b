package app.net;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * This trust manager delegates server certificate checks to the default implementation
 */
public final class DelegatingTrustManager implements X509TrustManager {
	@Override
	public final void checkClientTrusted(final X509Certificate[] chain, final String authType) {
		// client certificates are not checked
	}

	/**
	 * Server chains are checked by the platform's default trust manager, so this throws exactly
	 * when that manager rejects the chain.
	 */
	@Override
	public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        ApiClient.defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}

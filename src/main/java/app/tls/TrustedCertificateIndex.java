/*
 * Indexes CA certificates by subject name and finds the one that signed a given certificate. The
 * constructor groups certificates under their subject principal in insertion order, and the set
 * collapses duplicates. Lookup takes the certificate's issuer principal, fetches that group and
 * tries each member's public key in turn.
 */
package app.tls;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class TrustedCertificateIndex implements TrustRootIndex {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject;

    public TrustedCertificateIndex(X509Certificate... caCerts) {
        LinkedHashMap<X500Principal, Set<X509Certificate>> newCertsBySubject = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Set<X509Certificate> certs = newCertsBySubject.get(subjectX500Principal);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                newCertsBySubject.put(subjectX500Principal, certs);
            }
            certs.add(caCert);
        }
        certsBySubject = newCertsBySubject;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        // Returns the first candidate whose key verifies the signature, or null when no group
        // exists or every verification throws.
        X500Principal subjectX500Principal = cert.getIssuerX500Principal();
        Set issuers = certsBySubject.get(subjectX500Principal);
        if (issuers == null) {
            return null;
        }
        Iterator it = issuers.iterator();
        while (it.hasNext()) {
            X509Certificate iss = (X509Certificate) it.next();
            try {
                cert.verify(iss.getPublicKey());
                return iss;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    /**
     * Equality and hash depend only on the contents of the subject-to-certificates map.
     */
    @Override
    public boolean equals(Object other) {
        return (other == this || ((other instanceof TrustedCertificateIndex) && Objects.equals(((TrustedCertificateIndex) other).certsBySubject, certsBySubject)));
    }

    @Override
    public int hashCode() {
        return certsBySubject.hashCode();
    }
}

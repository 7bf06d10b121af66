/*
 * Stand-in for the PKard conscrypt fork's TrustedCertificateStore (the platform's CA directories).
 * Pure Java: the issuers come from the platform's default trust manager.
 */
package com.fendabex.pkard.conscrypt;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustedCertificateStore {

    public TrustedCertificateStore() {
    }

    /**
     * @return the leaf followed by each issuer found among the platform's trusted certificates,
     *         up to a self-issued one
     */
    public List<X509Certificate> getCertificateChain(X509Certificate leaf) throws CertificateException {
        List<X509Certificate> issuers = trustedIssuers();
        List<X509Certificate> chain = new ArrayList<>();
        chain.add(leaf);
        X509Certificate cert = leaf;
        while (!cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
            X509Certificate issuer = findIssuer(cert, issuers);
            if (issuer == null || chain.contains(issuer)) {
                break;
            }
            chain.add(issuer);
            cert = issuer;
        }
        return chain;
    }

    private static X509Certificate findIssuer(X509Certificate cert, List<X509Certificate> issuers) {
        for (X509Certificate candidate : issuers) {
            if (!candidate.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                continue;
            }
            try {
                cert.verify(candidate.getPublicKey());
                return candidate;
            } catch (Exception e) {
                // not this one
            }
        }
        return null;
    }

    private static List<X509Certificate> trustedIssuers() throws CertificateException {
        List<X509Certificate> result = new ArrayList<>();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    for (X509Certificate c : ((X509TrustManager) tm).getAcceptedIssuers()) {
                        result.add(c);
                    }
                }
            }
        } catch (Exception e) {
            throw new CertificateException("platform trust store not available", e);
        }
        return result;
    }
}

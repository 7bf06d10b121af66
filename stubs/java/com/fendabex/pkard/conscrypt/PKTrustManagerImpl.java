/*
 * Stand-in for the PKard conscrypt fork's PKTrustManagerImpl (native chain building against the
 * PKard trust buckets). Pure Java: a chain is accepted when one of its certificates is in the
 * trust store's trusted-certificate buckets, or when it validates (PKIX, no revocation) to a
 * trusted certificate of the key store. Without an anchor it fails as the native one does, with a
 * CertPathValidatorException whose message starts with "Trust anchor".
 */
package com.fendabex.pkard.conscrypt;

import com.fendabex.pkard.sdk.PKTrustStore;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

public class PKTrustManagerImpl implements X509TrustManager {

    public PKTrustStore mMainPKTrustStore;
    private volatile List<X509Certificate> trusted = new ArrayList<>();

    public PKTrustManagerImpl(KeyStore keyStore) {
        reload(keyStore);
    }

    public void reload(KeyStore keyStore) {
        List<X509Certificate> certs = new ArrayList<>();
        if (keyStore != null) {
            try {
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    if (keyStore.isCertificateEntry(alias)) {
                        Certificate c = keyStore.getCertificate(alias);
                        if (c instanceof X509Certificate) {
                            certs.add((X509Certificate) c);
                        }
                    }
                }
            } catch (KeyStoreException e) {
                // an unloaded store trusts nothing
            }
        }
        trusted = certs;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkTrusted(chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkTrusted(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> certs = trusted;
        return certs.toArray(new X509Certificate[certs.size()]);
    }

    private void checkTrusted(X509Certificate[] chain) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new IllegalArgumentException("empty certificate chain");
        }
        if (mMainPKTrustStore != null) {
            try {
                mMainPKTrustStore.checkTrust(Arrays.asList(chain));
                return;
            } catch (PKTrustStoreException e) {
                // not in the trusted buckets: try the anchors
            }
        }

        List<X509Certificate> certs = trusted;
        Set<TrustAnchor> anchors = new HashSet<>();
        for (X509Certificate c : certs) {
            anchors.add(new TrustAnchor(c, null));
        }
        // the path holds the chain up to, not including, a certificate that is itself an anchor
        List<X509Certificate> path = new ArrayList<>();
        for (X509Certificate c : chain) {
            if (certs.contains(c)) {
                if (path.isEmpty()) {
                    return;
                }
                break;
            }
            path.add(c);
        }
        if (anchors.isEmpty()) {
            throw new CertificateException(new CertPathValidatorException("Trust anchor for certification path not found."));
        }
        try {
            CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(path);
            PKIXParameters params = new PKIXParameters(anchors);
            params.setRevocationEnabled(false);
            CertPathValidator.getInstance("PKIX").validate(certPath, params);
        } catch (CertPathValidatorException e) {
            if (e.getReason() == java.security.cert.PKIXReason.NO_TRUST_ANCHOR) {
                throw new CertificateException(new CertPathValidatorException("Trust anchor for certification path not found.", e));
            }
            throw new CertificateException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}

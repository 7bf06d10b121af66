/*
 * Stand-in for the PKard conscrypt fork's OpenSSLX509Certificate (an X509Certificate backed by a
 * native OpenSSL X509 object). Here it only wraps the Java certificate; the context is a
 * per-process handle number with no native object behind it.
 */
package com.fendabex.pkard.conscrypt;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicLong;

public final class OpenSSLX509Certificate {
    private static final AtomicLong nextContext = new AtomicLong(1);

    private final X509Certificate certificate;
    private final long context;

    private OpenSSLX509Certificate(X509Certificate certificate) {
        this.certificate = certificate;
        this.context = nextContext.getAndIncrement();
    }

    public static OpenSSLX509Certificate fromCertificate(Certificate cert) throws CertificateEncodingException {
        byte[] encoded = cert.getEncoded();
        try {
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(encoded));
            return new OpenSSLX509Certificate(x509);
        } catch (CertificateException | ClassCastException e) {
            throw new CertificateEncodingException(e.getMessage());
        }
    }

    public long getContext() {
        return context;
    }
}

/*
 * Stand-in for the PKard conscrypt fork's NativeCrypto (JNI into the vendor's OpenSSL build, not
 * available here). Pure Java: there is no FIPS module, and the trust buckets are checked by
 * PKTrustManagerImpl in Java, so nothing has to be handed to native code.
 */
package com.fendabex.pkard.conscrypt;

public final class NativeCrypto {

    private NativeCrypto() {
    }

    /**
     * @return the mode in effect: 0 (off), as no FIPS module is present; 0 is the requested mode
     *         only when mode 0 was asked for
     */
    public static int FIPS_mode_set(int mode) {
        return 0;
    }

    /**
     * The native layer kept the bucket certificates for its own chain checks; the Java stand-in
     * reads them from PKTrustStore instead, so this keeps nothing.
     */
    public static void ConfigureCertificateChains(long[] trustedCAs, long[] trustedCerts, long[] untrustedCAs) {
    }
}

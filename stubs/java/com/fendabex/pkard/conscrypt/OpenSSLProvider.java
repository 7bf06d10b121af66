/*
 * Stand-in for the PKard conscrypt fork's OpenSSLProvider (provider "PKard", backed by the vendor's
 * native OpenSSL). Pure Java, registering what the SDK asks the provider for: KeyStore
 * "PKardClient" (PKClientKeyStore), Signature "SHA256withRSA" whose private-key operation runs on
 * the card through PKardSDK.doCrypt, MessageDigest "SHA256" and SecureRandom "SHA1PRNG" (both
 * passed on to another installed provider). It registers no SSLContext, so the app's own HTTPS
 * keeps the platform's.
 */
package com.fendabex.pkard.conscrypt;

import com.fendabex.pkard.sdk.PKCryptTransaction;
import com.fendabex.pkard.sdk.PKardSDK;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.security.SignatureException;
import java.security.SignatureSpi;

public final class OpenSSLProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public static final String PROVIDER_NAME = "PKard";

    /** OpenSSL's RSA_PKCS1_PADDING, the padding the card applies to a signature block. */
    public static final int RSA_PKCS1_PADDING = 1;

    public OpenSSLProvider() {
        super(PROVIDER_NAME, 1.0, "PKard card key store and signatures (Java stand-in)");
        String prefix = OpenSSLProvider.class.getName();
        put("KeyStore.PKardClient", "com.fendabex.pkard.sdk.PKClientKeyStore");
        put("Signature.SHA256withRSA", prefix + "$SHA256withRSA");
        put("Signature.SHA256withRSA SupportedKeyClasses", OpenSSLEngine.CardPrivateKey.class.getName());
        put("MessageDigest.SHA256", prefix + "$SHA256");
        put("SecureRandom.SHA1PRNG", prefix + "$SHA1PRNG");
    }

    /**
     * @return the first installed provider other than this one that offers type.algorithm
     */
    static Provider otherProvider(String type, String algorithm) throws NoSuchAlgorithmException {
        Provider[] providers = Security.getProviders(type + "." + algorithm);
        if (providers != null) {
            for (Provider p : providers) {
                if (!PROVIDER_NAME.equals(p.getName())) {
                    return p;
                }
            }
        }
        throw new NoSuchAlgorithmException(type + "." + algorithm + " not available outside " + PROVIDER_NAME);
    }

    /**
     * RSA PKCS#1 v1.5 signature with SHA-256: the digest is made here, the DigestInfo block is
     * padded and raised to the private exponent on the card.
     */
    public static class SHA256withRSA extends SignatureSpi {
        private static final byte[] DIGEST_INFO_PREFIX = {
                0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01,
                0x05, 0x00, 0x04, 0x20 };

        private MessageDigest digest;
        private String alias;

        public SHA256withRSA() throws NoSuchAlgorithmException {
            digest = MessageDigest.getInstance("SHA-256", otherProvider("MessageDigest", "SHA-256"));
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            throw new InvalidKeyException("PKard signs with card keys only");
        }

        @Override
        protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
            if (!(privateKey instanceof OpenSSLEngine.CardPrivateKey)) {
                throw new InvalidKeyException("not a PKard card key");
            }
            alias = ((OpenSSLEngine.CardPrivateKey) privateKey).getAlias();
            digest.reset();
        }

        @Override
        protected void engineUpdate(byte b) {
            digest.update(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            digest.update(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            if (alias == null) {
                throw new SignatureException("not initialized for signing");
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(DIGEST_INFO_PREFIX, 0, DIGEST_INFO_PREFIX.length);
            byte[] hash = digest.digest();
            block.write(hash, 0, hash.length);

            PKCryptTransaction request = new PKCryptTransaction();
            request.mode = PKCryptTransaction.MODE_ENC;
            request.clearText = block.toByteArray();
            request.clearTextLength = request.clearText.length;
            request.keyAlias = alias;
            request.padding = RSA_PKCS1_PADDING;

            PKardSDK sdk = PKardSDK.getCurrentInstance();
            if (sdk == null) {
                throw new SignatureException("PKard SDK is not initialized");
            }
            PKCryptTransaction result;
            try {
                result = sdk.doCrypt(request);
            } finally {
                PKardSDK.finishedWithInstance();
            }
            if (result.errorMessage != null && result.errorMessage.length() > 0) {
                throw new SignatureException(result.errorMessage);
            }
            if (result.cipherText == null || result.cipherTextLength <= 0) {
                throw new SignatureException("card returned no signature");
            }
            return result.cipherText;
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            throw new SignatureException("PKard signs with card keys only");
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
            throw new InvalidParameterException("no parameters");
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) throws InvalidParameterException {
            throw new InvalidParameterException("no parameters");
        }
    }

    /**
     * SHA-256, computed by another installed provider.
     */
    public static class SHA256 extends MessageDigestSpi {
        private final MessageDigest delegate;

        public SHA256() throws NoSuchAlgorithmException {
            delegate = MessageDigest.getInstance("SHA-256", otherProvider("MessageDigest", "SHA-256"));
        }

        @Override
        protected int engineGetDigestLength() {
            return 32;
        }

        @Override
        protected void engineUpdate(byte input) {
            delegate.update(input);
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            delegate.update(input, offset, len);
        }

        @Override
        protected byte[] engineDigest() {
            return delegate.digest();
        }

        @Override
        protected void engineReset() {
            delegate.reset();
        }
    }

    /**
     * SHA1PRNG, taken from another installed provider.
     */
    public static class SHA1PRNG extends SecureRandomSpi {
        private static final long serialVersionUID = 1L;
        private final SecureRandom delegate;

        public SHA1PRNG() throws NoSuchAlgorithmException {
            delegate = SecureRandom.getInstance("SHA1PRNG", otherProvider("SecureRandom", "SHA1PRNG"));
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            delegate.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            delegate.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return delegate.generateSeed(numBytes);
        }
    }
}

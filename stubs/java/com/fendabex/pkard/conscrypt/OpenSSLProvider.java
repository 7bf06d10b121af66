/*
 * Stand-in for the PKard conscrypt fork's OpenSSLProvider (provider "PKard", backed by the vendor's
 * native OpenSSL). Pure Java, registering what the SDK asks the provider for: KeyStore
 * "PKardClient" (PKClientKeyStore), Signature "SHA256withRSA" whose private-key operation runs on
 * the card through PKardSDK.doCrypt, MessageDigest "SHA256" and SecureRandom "SHA1PRNG" (both
 * passed on to another installed provider), and SSLContext "TLS" and "Default" (OpenSSLContextImpl:
 * the SDK's key manager and trust manager unless the caller brings its own).
 */
package com.fendabex.pkard.conscrypt;

import com.fendabex.pkard.sdk.PKCryptTransaction;
import com.fendabex.pkard.sdk.PKardSDK;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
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
    /** OpenSSL's RSA_NO_PADDING: the block is raised to the private exponent as it is (PSS encodes it first). */
    public static final int RSA_NO_PADDING = 3;

    public OpenSSLProvider() {
        super(PROVIDER_NAME, 1.0, "PKard card key store and signatures (Java stand-in)");
        String prefix = OpenSSLProvider.class.getName();
        put("KeyStore.PKardClient", "com.fendabex.pkard.sdk.PKClientKeyStore");
        put("Signature.SHA256withRSA", prefix + "$SHA256withRSA");
        put("Signature.SHA256withRSA SupportedKeyClasses", OpenSSLEngine.CardPrivateKey.class.getName());
        // the private-key operation TLS asks of a card key (conscrypt's handshake signs through it)
        put("Cipher.RSA", prefix + "$RSA");
        put("Cipher.RSA SupportedKeyClasses", OpenSSLEngine.CardPrivateKey.class.getName());
        put("Cipher.RSA SupportedModes", "ECB|NONE");
        put("Cipher.RSA SupportedPaddings", "PKCS1PADDING|NOPADDING");
        // TLS whose default managers are the SDK's (per-host card identity choice, server trust check)
        put("SSLContext.TLS", OpenSSLContextImpl.class.getName());
        put("SSLContext.Default", OpenSSLContextImpl.Default.class.getName());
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

    /** The card's private-key operation on the block (padded as asked), through the card service. */
    static byte[] cardOperation(String alias, byte[] block, int padding) throws SignatureException {
        PKCryptTransaction request = new PKCryptTransaction();
        request.mode = PKCryptTransaction.MODE_ENC;
        request.clearText = block;
        request.clearTextLength = block.length;
        request.keyAlias = alias;
        request.padding = padding;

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

    /**
     * RSA with a card key, private-key operation only ("encrypt" = sign the block), PKCS#1 or no padding.
     */
    public static class RSA extends CipherSpi {
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private int padding = RSA_PKCS1_PADDING;
        private String alias;

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"ECB".equalsIgnoreCase(mode) && !"NONE".equalsIgnoreCase(mode)) {
                throw new NoSuchAlgorithmException("no mode " + mode);
            }
        }

        @Override
        protected void engineSetPadding(String name) throws NoSuchPaddingException {
            if ("PKCS1Padding".equalsIgnoreCase(name)) {
                padding = RSA_PKCS1_PADDING;
            } else if ("NoPadding".equalsIgnoreCase(name)) {
                padding = RSA_NO_PADDING;
            } else {
                throw new NoSuchPaddingException("no padding " + name);
            }
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            // This stub gives a fixed 512 bytes whatever the key, enough for a key of up to 4096
            // bits (512 × 8), where an RSA cipher of a full provider gives the length of the key's
            // modulus.
            return 512;
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return null;
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            if (opmode != Cipher.ENCRYPT_MODE || !(key instanceof OpenSSLEngine.CardPrivateKey)) {
                throw new InvalidKeyException("PKard only signs with card keys");
            }
            alias = ((OpenSSLEngine.CardPrivateKey) key).getAlias();
            buffer.reset();
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException {
            engineInit(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException {
            engineInit(opmode, key, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            buffer.write(input, offset, len);
            return new byte[0];
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) {
            buffer.write(input, offset, len);
            return 0;
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len) throws BadPaddingException {
            if (input != null) {
                buffer.write(input, offset, len);
            }
            try {
                return cardOperation(alias, buffer.toByteArray(), padding);
            } catch (SignatureException e) {
                throw new BadPaddingException(e.getMessage());
            } finally {
                buffer.reset();
            }
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException, BadPaddingException {
            byte[] out = engineDoFinal(input, offset, len);
            if (output.length - outputOffset < out.length) {
                throw new ShortBufferException("needs " + out.length + " bytes");
            }
            System.arraycopy(out, 0, output, outputOffset, out.length);
            return out.length;
        }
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

            return cardOperation(alias, block.toByteArray(), RSA_PKCS1_PADDING);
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

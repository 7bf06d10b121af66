/*
 * Stand-in for the outside PKard token service (the separate service app,
 * com.fendabex.pkard.service.PKardTokenService, that drives the smart-card reader and answers the
 * SDK over IRemote). No card reader here: the stand-in keeps one test identity, an RSA key pair and
 * a self-signed client certificate made with Spongy Castle at its first start and kept in its files
 * directory, and does the card's private-key operations with that key. The card's PIN (DEFAULT_PIN
 * at the service's start, changed by resetPIN) is checked by verifyPIN; the card can be pulled from
 * the reader and put back (setCardInReader).
 */
package com.fendabex.pkard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendabex.pkard.sdk.PKCryptTransaction;
import com.fendabex.pkard.sdk.PKRemoteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.ExtendedKeyUsage;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.KeyPurposeId;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSABlindedEngine;
import org.spongycastle.crypto.params.AsymmetricKeyParameter;
import org.spongycastle.crypto.util.PrivateKeyFactory;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.spongycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.spongycastle.operator.bc.BcRSAContentSignerBuilder;

public class PKardTokenService extends Service {

    public static final String IDENTITY_ALIAS = "PIV Authentication";
    public static final String TOKEN_NAME = "PKard Test Card";
    public static final String READER_NAME = "PKard Test Reader";
    public static final String TOKEN_TYPE = "usb";
    /** The test card's PIN when the service first starts (PIV PINs are 6 to 8 digits). */
    public static final String DEFAULT_PIN = "123456";
    /** tokenStatus: the card is in the reader and ready. */
    static final int TOKEN_READY = 4;
    /** tokenStatus: no token of that name is present. */
    static final int TOKEN_NOT_PRESENT = 0;
    /** OpenSSL's RSA_NO_PADDING; any other padding value is PKCS#1 v1.5. */
    static final int RSA_NO_PADDING = 3;
    /** errorCode for an unknown identity, as PKSignatureRecord reads it. */
    static final int ERROR_IDENTITY_NOT_FOUND = 7;
    /** errorCode for a failed key operation. */
    static final int ERROR_SIGN_FAILURE = 2;

    private static final String KEY_FILE = "pkard_test_identity.key";
    private static final String CERT_FILE = "pkard_test_identity.crt";

    private final Map<String, PKRemoteListener> listeners = new ConcurrentHashMap<>();
    private final AtomicInteger serialNumbers = new AtomicInteger(1);
    private final ExecutorService cryptQueue = Executors.newSingleThreadExecutor();
    private PrivateKey identityKey;
    private X509Certificate identityCert;
    private boolean initialized;
    private volatile String pin = DEFAULT_PIN;
    private volatile boolean cardInReader = true;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            loadOrCreateIdentity();
        } catch (Exception e) {
            throw new IllegalStateException("can't make the test identity", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        cryptQueue.shutdown();
        super.onDestroy();
    }

    private void loadOrCreateIdentity() throws Exception {
        File keyFile = new File(getFilesDir(), KEY_FILE);
        File certFile = new File(getFilesDir(), CERT_FILE);
        if (!keyFile.exists() || !certFile.exists()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", new BouncyCastleProvider());
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();

            X500Name subject = new X500Name("CN=PKard Test User, O=PKard Test, C=US");
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject,
                    BigInteger.valueOf(now), new Date(now - 24L * 3600 * 1000),
                    new Date(now + 10L * 365 * 24 * 3600 * 1000), subject, pair.getPublic());
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
                    new KeyPurposeId[] { KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection }));
            AlgorithmIdentifier sigAlg = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");
            AlgorithmIdentifier digAlg = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlg);
            X509CertificateHolder holder = builder.build(new BcRSAContentSignerBuilder(sigAlg, digAlg)
                    .build(PrivateKeyFactory.createKey(pair.getPrivate().getEncoded())));

            write(keyFile, pair.getPrivate().getEncoded());
            write(certFile, holder.getEncoded());
        }
        identityKey = KeyFactory.getInstance("RSA", new BouncyCastleProvider())
                .generatePrivate(new PKCS8EncodedKeySpec(readAll(keyFile)));
        identityCert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(readAll(certFile)));
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private boolean isIdentity(String alias) {
        return cardInReader && IDENTITY_ALIAS.equals(alias);
    }

    /** The card is pulled from the reader (false) or put back (true): its identity goes or comes, and the SDKs hear so. */
    public void setCardInReader(boolean inReader) {
        cardInReader = inReader;
        for (PKRemoteListener listener : listeners.values()) {
            try {
                if (inReader) {
                    listener.onCredentialAdded(IDENTITY_ALIAS);
                } else {
                    listener.onCredentialRemoved(IDENTITY_ALIAS);
                }
            } catch (RemoteException e) {
                // that client is gone
            }
        }
    }

    private boolean namesToken(String nameOrAlias) {
        return TOKEN_NAME.equals(nameOrAlias) || isIdentity(nameOrAlias);
    }

    /**
     * The card's private-key operation: mode 0 raises the padded clear text to the private
     * exponent (a signature), mode 1 decrypts the cipher text.
     */
    private PKCryptTransaction doCrypt(PKCryptTransaction request, int serialNo) {
        PKCryptTransaction reply = new PKCryptTransaction();
        reply.serialNo = serialNo;
        reply.mode = request.mode;
        reply.padding = request.padding;
        reply.keyAlias = request.keyAlias == null ? "" : request.keyAlias;
        reply.clientAuth = request.clientAuth;
        reply.clearText = request.clearText == null ? new byte[0] : request.clearText;
        reply.clearTextLength = reply.clearText.length;
        reply.cipherText = request.cipherText == null ? new byte[0] : request.cipherText;
        reply.cipherTextLength = reply.cipherText.length;
        if (!isIdentity(request.keyAlias)) {
            reply.errorCode = ERROR_IDENTITY_NOT_FOUND;
            reply.errorMessage = "identity not found: " + request.keyAlias;
            return reply;
        }
        try {
            AsymmetricKeyParameter key = PrivateKeyFactory.createKey(identityKey.getEncoded());
            AsymmetricBlockCipher cipher = request.padding == RSA_NO_PADDING
                    ? new RSABlindedEngine() : new PKCS1Encoding(new RSABlindedEngine());
            if (request.mode == PKCryptTransaction.MODE_ENC) {
                cipher.init(true, key);
                reply.cipherText = cipher.processBlock(reply.clearText, 0, reply.clearText.length);
                reply.cipherTextLength = reply.cipherText.length;
            } else {
                cipher.init(false, key);
                reply.clearText = cipher.processBlock(reply.cipherText, 0, reply.cipherText.length);
                reply.clearTextLength = reply.clearText.length;
            }
        } catch (Exception e) {
            reply.errorCode = ERROR_SIGN_FAILURE;
            reply.errorMessage = "card operation failed: " + e.getMessage();
        }
        return reply;
    }

    private final IRemote.Stub binder = new IRemote.Stub() {

        @Override
        public void activateWithCode(String code) {
        }

        @Override
        public void addListener(String name, PKRemoteListener listener) {
            if (name != null && listener != null) {
                listeners.put(name, listener);
            }
        }

        @Override
        public void removeListener(String name) {
            if (name != null) {
                listeners.remove(name);
            }
        }

        @Override
        public void clearLockState(String alias, int type) {
        }

        @Override
        public int crypt(final PKCryptTransaction transaction) {
            final int serialNo = serialNumbers.getAndIncrement();
            if (transaction == null) {
                return serialNo;
            }
            cryptQueue.execute(new Runnable() {
                @Override
                public void run() {
                    PKCryptTransaction reply = doCrypt(transaction, serialNo);
                    PKRemoteListener listener = listeners.get(String.valueOf(transaction.clientAuth));
                    if (listener != null) {
                        try {
                            listener.cryptTransactionCompleted(reply);
                        } catch (RemoteException e) {
                            listeners.remove(transaction.clientAuth);
                        }
                    }
                }
            });
            return serialNo;
        }

        @Override
        public void deleteKey(String alias) {
            // the card's keys can't be deleted
        }

        @Override
        public void enableEntrust(boolean enable) {
        }

        @Override
        public boolean exist(String alias) {
            return isIdentity(alias);
        }

        @Override
        public String[] getAliases(int type) {
            return cardInReader ? new String[] { IDENTITY_ALIAS } : new String[0];
        }

        @Override
        public byte[] getCertificate(String alias) {
            try {
                return isIdentity(alias) ? identityCert.getEncoded() : null;
            } catch (java.security.cert.CertificateEncodingException e) {
                return null;
            }
        }

        @Override
        public String[] getDerivedIdentities(int flags) {
            return new String[0];
        }

        @Override
        public String[] getEntrustIdentities(int flags) {
            return new String[0];
        }

        @Override
        public String[] getIdentities(int flags) {
            return new String[] { IDENTITY_ALIAS };
        }

        @Override
        public String[] getIdentitiesForToken(String token, int flags) {
            return TOKEN_NAME.equals(token) ? new String[] { IDENTITY_ALIAS } : new String[0];
        }

        @Override
        public String[] getIdentitiesWithAssertion(int flags, int assertion) {
            return new String[] { IDENTITY_ALIAS };
        }

        @Override
        public String getIdentityForCertificate(byte[] certificate, int flags) {
            try {
                return Arrays.equals(certificate, identityCert.getEncoded()) ? IDENTITY_ALIAS : null;
            } catch (java.security.cert.CertificateEncodingException e) {
                return null;
            }
        }

        @Override
        public String getInterfaceLevel() {
            return "4";
        }

        @Override
        public String getLogUri(String name) {
            return "";
        }

        @Override
        public byte[] getObjectBytes(String alias) {
            return getCertificate(alias);
        }

        @Override
        public byte[] getPublicKey(String alias) {
            return isIdentity(alias) ? identityCert.getPublicKey().getEncoded() : null;
        }

        @Override
        public String getReaderName(String token, int index) {
            return namesToken(token) ? READER_NAME : null;
        }

        @Override
        public String[] getSoftIdentities(int flags) {
            return new String[0];
        }

        @Override
        public int getTokenCount() {
            return 1;
        }

        @Override
        public String[] getTokenIdentities(int flags) {
            return new String[] { IDENTITY_ALIAS };
        }

        @Override
        public String[] getTokenList() {
            return new String[] { TOKEN_NAME };
        }

        @Override
        public String getTokenName(String token, int index) {
            return namesToken(token) ? TOKEN_NAME : null;
        }

        @Override
        public byte[] getTokenObject(String alias) {
            return null;
        }

        @Override
        public String getTssLicenseSerial() {
            return "";
        }

        @Override
        public String getType(int kind, String alias) {
            return isIdentity(alias) ? "RSA" : null;
        }

        @Override
        public String getVersionNumber() {
            return "stand-in";
        }

        @Override
        public boolean initialize() {
            initialized = true;
            return true;
        }

        @Override
        public boolean isContextLocked() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isHardwareBacked(String alias) {
            return isIdentity(alias);
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public boolean makeTokenAvailable(String token) {
            return false;
        }

        @Override
        public boolean resetPIN(String code, String newPin) {
            // the card takes a new PIN of 6 to 8 digits when the current one is given
            if (!pin.equals(code) || newPin == null || !newPin.matches("[0-9]{6,8}")) {
                return false;
            }
            pin = newPin;
            return true;
        }

        @Override
        public boolean secureReset() {
            return true;
        }

        @Override
        public int tokenStatus(String token) {
            return "any".equals(token) || TOKEN_NAME.equals(token) ? TOKEN_READY : TOKEN_NOT_PRESENT;
        }

        @Override
        public String tokenType(String token) {
            return "any".equals(token) || TOKEN_NAME.equals(token) ? TOKEN_TYPE : null;
        }

        @Override
        public boolean verifyPIN(String candidate) {
            return pin.equals(candidate);
        }
    };
}

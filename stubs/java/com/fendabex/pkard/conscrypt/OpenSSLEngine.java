/*
 * Stand-in for the PKard conscrypt fork's OpenSSLEngine (an OpenSSL ENGINE, "pkard", whose keys
 * live on the card). Pure Java: a key is a handle naming the card identity; the provider's
 * Signature sends its private-key operation to the card service through PKardSDK.doCrypt.
 */
package com.fendabex.pkard.conscrypt;

import com.fendabex.pkard.sdk.PKardSDK;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

public class OpenSSLEngine {
    private static final Map<String, OpenSSLEngine> engines = new HashMap<>();

    private final String engineId;

    private OpenSSLEngine(String engineId) {
        this.engineId = engineId;
    }

    public static OpenSSLEngine getInstance(String engineId) {
        synchronized (engines) {
            OpenSSLEngine engine = engines.get(engineId);
            if (engine == null) {
                engine = new OpenSSLEngine(engineId);
                engines.put(engineId, engine);
            }
            return engine;
        }
    }

    /**
     * @return a handle for the card key of the identity
     * @throws InvalidKeyException when there is no SDK instance or the service knows no such
     *         identity
     */
    public PrivateKey getPrivateKeyById(String alias) throws InvalidKeyException {
        if (alias == null) {
            throw new InvalidKeyException("alias == null");
        }
        PKardSDK sdk = PKardSDK.getCurrentInstance();
        if (sdk == null) {
            throw new InvalidKeyException("PKard SDK is not initialized");
        }
        try {
            if (!sdk.exist(alias)) {
                throw new InvalidKeyException("no key for " + alias + " in engine " + engineId);
            }
        } finally {
            PKardSDK.finishedWithInstance();
        }
        return new CardPrivateKey(alias);
    }

    /**
     * An RSA private key that stays on the card; only its identity alias is known here.
     */
    public static final class CardPrivateKey implements PrivateKey {
        private static final long serialVersionUID = 1L;
        private final String alias;

        CardPrivateKey(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }
}

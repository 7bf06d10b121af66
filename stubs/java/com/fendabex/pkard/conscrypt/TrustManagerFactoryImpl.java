/*
 * Stand-in for the PKard conscrypt fork's TrustManagerFactoryImpl. Pure Java: it hands out the
 * stand-in PKTrustManagerImpl for the key store it was initialised with.
 */
package com.fendabex.pkard.conscrypt;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

public class TrustManagerFactoryImpl extends TrustManagerFactorySpi {
    private KeyStore keyStore;

    public TrustManagerFactoryImpl() {
    }

    @Override
    public void engineInit(KeyStore ks) {
        keyStore = ks;
    }

    @Override
    public void engineInit(ManagerFactoryParameters spec) {
        throw new UnsupportedOperationException("ManagerFactoryParameters not supported");
    }

    @Override
    public TrustManager[] engineGetTrustManagers() {
        if (keyStore == null) {
            throw new IllegalStateException("TrustManagerFactory is not initialized");
        }
        return new TrustManager[] { new PKTrustManagerImpl(keyStore) };
    }
}

/*
 * Keeps a lazily created singleton over OCSPDBHelper that stores a next-update time per
 * certificate serial number and asks the helper whether a cached entry still answers for a
 * certificate. getInstance returns null until an SDK instance with an application context exists,
 * and then builds the instance and its static helper together.
 */
package com.fendabex.pkard.util;

import android.content.Context;

import com.fendabex.pkard.sdk.PKardSDK;

import java.security.cert.X509Certificate;

public class OCSPCache {
    private static final String TAG = "OCSPCache";

    static OCSPCache instance;
    static OCSPDBHelper ocspdbHelper;

    public static OCSPCache getInstance() {
        if (instance == null) {
            PKardSDK sdk = PKardSDK.getCurrentInstance();
            if (sdk == null) {
                return null;
            }
            Context ctx = sdk.getApplicationContext();
            if (ctx == null) {
                return null;
            }
            instance = new OCSPCache();
            ocspdbHelper = new OCSPDBHelper(ctx);
        }
        return instance;
    }

    private OCSPCache() {}

    public void clear() {
        if (ocspdbHelper != null) {
            ocspdbHelper.clearCache();
        }
    }

    public void age() {
        if (ocspdbHelper != null) {
            ocspdbHelper.age();
        }
    }

    /**
     * The key is the serial number as a decimal string, the same form canVerify looks up;
     * nextUpdate is passed to the helper unchanged.
     */
    public void cache(X509Certificate x509cert, long nextUpdate) {
        if (ocspdbHelper == null) {
            return;
        }
        ocspdbHelper.addOcspRef(x509cert.getSerialNumber().toString(), nextUpdate);
    }

    public boolean canVerify(X509Certificate x509Cert) {

        if (ocspdbHelper == null) {
            return false;
        }
        int response = ocspdbHelper.canVerify(x509Cert.getSerialNumber().toString());
        Log.d(TAG, "Response from OCSP Cache -> " + OCSPDBHelper.getResponseText(response));
        // Only status 1 yields true; any other code the helper returns, including those logged as
        // errors, gives false.
        if (response == 1) {
            return true;
        }
        return false;
    }
}

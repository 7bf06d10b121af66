/*
 * Keeps a lazily created singleton around CRLDBHelper so that certificate checks can skip CRL
 * downloads. cache records, per certificate serial number, the next-update time of each CRL that
 * was used. canValidate later asks the database whether unexpired records still exist. getInstance
 * returns null until it finds an SDK instance with an application context, and only then builds
 * the singleton and its static helper together.
 */
package com.fendabex.pkard.util;

import android.content.Context;

import com.fendabex.pkard.sdk.PKardSDK;

import java.security.cert.CRL;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class CRLCache {
    private static final String TAG = "CRLCache";

    static CRLCache instance;
    static CRLDBHelper crldbHelper;

    public static CRLCache getInstance() {
        if (instance == null) {
            PKardSDK sdk = PKardSDK.getCurrentInstance();
            if (sdk == null) {
                return null;
            }
            Context ctx = sdk.getApplicationContext();
            if (ctx == null) {
                return null;
            }
            instance = new CRLCache();
            crldbHelper = new CRLDBHelper(ctx);
        }
        return instance;
    }

    private CRLCache() {}

    public void clear() {
        if (crldbHelper != null) {
            crldbHelper.clearCache();
        }
    }

    public void age() {
        if (crldbHelper != null) {
            crldbHelper.age();
        }
    }

    public void cache(X509Certificate x509cert, Collection<CRL> CRLs) {
        if (crldbHelper == null) {
            return;
        }

        for (CRL crl : CRLs) {
            X509CRL x509crl = (X509CRL)crl;
            // A CRL without a next-update time gives no expiry to store, so it is skipped; each
            // remaining CRL adds its own row, and all of them share the same serial number.
            if (x509crl.getNextUpdate() == null) {
                continue;
            }
            crldbHelper.addCrlRef(x509cert.getSerialNumber().toString(), (x509crl.getNextUpdate()).getTime());
        }
    }

    public boolean canValidate(X509Certificate x509Cert) {

        if (crldbHelper == null) {
            return false;
        }
        int response = crldbHelper.canValidate(x509Cert.getSerialNumber().toString());
        Log.d(TAG, "Response from CRL Cache -> " + CRLDBHelper.getResponseText(response));
        // Only FOUND_VALID counts as true; not found, expired and internal error all give false.
        return response == CRLDBHelper.VALIDATE_FOUND_VALID;
    }
}

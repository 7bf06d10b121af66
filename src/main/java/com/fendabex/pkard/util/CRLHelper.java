/*
 * Checks a certificate against certificate revocation lists. crlValidate first asks CRLCache for
 * an unexpired earlier result. If there is none, getCrls reads the URI entries of the
 * certificate's distribution-point extension through getExtensionValue, downloads each list and
 * verifies its signature with the issuer's public key. crlValidate then tests the certificate
 * against each list. When the certificate appears on no list, the lists' next-update times are
 * cached so later calls return early.
 */
package com.fendabex.pkard.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CRL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.x509.CRLDistPoint;
import org.spongycastle.asn1.x509.DistributionPoint;
import org.spongycastle.asn1.x509.DistributionPointName;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;

public class CRLHelper {
    /**
     * These are the crlValidate results. OK means the certificate was not revoked or a cached
     * result was found. FAILED means it was revoked or the lists could not be obtained. NO_CRLDPS
     * means the certificate names no list URI.
     */
    public static int CRLV_OK = 1;
    public static int CRLV_FAILED = 0;
    public static int CRLV_NO_CRLDPS = 2;

    private static final String TAG = "CRLHelper";

    /**
     * Returns the URIs found in each distribution point's full name. Points named relative to the
     * issuer are skipped, as are general names that are not URIs. When the extension is absent,
     * the result is an empty array.
     */
    private static String[] getExtensionValue(X509Certificate x509cert, String oid) throws IOException
    {
        ArrayList<String> returnValues = new ArrayList<String>();
        byte[] bytes = x509cert.getExtensionValue(oid);
        if (bytes != null) {
            ASN1Primitive  derObject = toDERObject(bytes);
            // getExtensionValue returns the extension wrapped in a DER OCTET STRING, so its
            // contents must be decoded a second time to reach the distribution-point structure.
            if (derObject instanceof DEROctetString) {
                DEROctetString octectString = (DEROctetString) derObject;

                octectString.getOctets();
                ASN1Primitive  derObjectNested = toDERObject(octectString.getOctets());
                CRLDistPoint distPoint = CRLDistPoint.getInstance(derObjectNested);
                DistributionPoint [] dp = distPoint.getDistributionPoints();
                Log.d(TAG, "Number of DP's : " + Integer.toString(dp.length));
                for (DistributionPoint dpItem : dp) {
                    DistributionPointName dpn = dpItem.getDistributionPoint();
                    if (dpn != null) {
                        if ((dpn.getType() == DistributionPointName.FULL_NAME))
                        {
                            GeneralName[] genNames = GeneralNames.getInstance(
                                    dpn.getName()).getNames();
                            for (int j = 0; j < genNames.length; j++) {
                                if (genNames[j].getTagNo() == GeneralName.uniformResourceIdentifier) {
                                    String url = DERIA5String.getInstance(
                                            genNames[j].getName()).getString();
                                    returnValues.add(url);
                                }
                            }
                        }
                    }
            }
            }else {
                Log.d(TAG, "derObject is NOT of type DEROctectString.");
            }
        }
        Log.d(TAG, "Returning these Strings :\n" );
        for (String val : returnValues) {
            Log.d(TAG, "\t-> " + val);
        }
        return returnValues.toArray(new String[returnValues.size()]);
    }

    /**
     * Decodes only the first ASN.1 object in data.
     */
    private static ASN1Primitive  toDERObject(byte[] data)
            throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        ASN1InputStream asnInputStream = new ASN1InputStream(inStream);
        return asnInputStream.readObject();
    }

    /**
     * Returns null when the certificate names no URI, and otherwise a list of downloaded CRLs that
     * passed signature checks. A malformed URL is skipped, but any download, parse or verification
     * failure aborts the whole call with a RuntimeException that wraps the cause.
     */
    private static Collection<? extends CRL> getCrls(X509Certificate x509cert, X509Certificate issuer) {
        // Extract the CRL URLS from the X509Certificate
        String[] crlUrls;
        // The return object; on failure an exception is thrown to the caller
        Collection<X509CRL> coll = null;
        try {
            crlUrls = getExtensionValue(x509cert, "2.5.29.31");
            if (crlUrls == null || crlUrls.length == 0) {
                return null;
            }
            coll = new ArrayList<>();

            // Download & parse each CRL
            for (String crlUrlStr : crlUrls) {

                URL crlUrl;
                try {
                    crlUrl = new URL(crlUrlStr);
                }
                catch (MalformedURLException e) {
                    Log.d(TAG, "Failed to create URL object : " + e.getLocalizedMessage());
                    continue;
                }

                // The stream is closed in the finally block, even when parsing or verification
                // throws.
                InputStream is = crlUrl.openStream();
                try {
                    CertificateFactory certFact = CertificateFactory.getInstance("X509");
                    X509CRL x509crl = (X509CRL)certFact.generateCRL(is);
                    // verify throws when the list was not signed with the issuer's key, so such a
                    // list never reaches coll.
                    x509crl.verify(issuer.getPublicKey());
                    Log.d(TAG, "CRL IssureDN : " + x509crl.getIssuerDN().toString());
                    Log.d(TAG, "Getting CRL Item : " + x509crl.toString());
                    if (x509crl != null) {
                        coll.add(x509crl);
                    }
                } finally {
                    is.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return coll;
    }

    /***
     * crlValidate
     *
     * This method will try to validate the certificate using CRL information
     *
     * @param x509Cert
     * @param issuer the certificate whose key signs the CRLs
     */
    public static int crlValidate(X509Certificate x509Cert, X509Certificate issuer) {

        // A cached unexpired result returns CRLV_OK without any network fetch.
        if (CRLCache.getInstance().canValidate(x509Cert)) {
            return CRLV_OK;
        }

        Log.d(TAG, "looking for CRL DPs");
        Collection<? extends CRL> crls;
        try {
            crls = getCrls(x509Cert, issuer);
        } catch (RuntimeException e) {
            Log.d(TAG, "Failed to obtain CRLs : " + e.getLocalizedMessage());
            return CRLV_FAILED;
        }
        if (crls != null) {
            for (CRL crl : crls) {
                Log.d(TAG, "checking revokation of certificate " + x509Cert.getSubjectDN().getName());
                // Returns at the first list that names the certificate, and nothing is cached for
                // a revoked certificate, so the next call downloads the lists again.
                if (crl.isRevoked(x509Cert)) {
                    return CRLV_FAILED;
                }
            }
            // CACHE the crls
            CRLCache.getInstance().cache(x509Cert, (Collection<CRL>) crls);

        }
        else {
            return CRLV_NO_CRLDPS;
        }

        return CRLV_OK;
    }

}

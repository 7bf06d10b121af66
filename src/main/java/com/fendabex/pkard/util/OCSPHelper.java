package com.fendabex.pkard.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.x509.AccessDescription;
import org.spongycastle.asn1.x509.AuthorityInformationAccess;
import org.spongycastle.asn1.x509.ExtendedKeyUsage;
import org.spongycastle.asn1.x509.KeyPurposeId;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cert.ocsp.BasicOCSPResp;
import org.spongycastle.cert.ocsp.CertificateID;
import org.spongycastle.cert.ocsp.OCSPException;
import org.spongycastle.cert.ocsp.OCSPReq;
import org.spongycastle.cert.ocsp.OCSPReqBuilder;
import org.spongycastle.cert.ocsp.OCSPResp;
import org.spongycastle.cert.ocsp.RevokedStatus;
import org.spongycastle.cert.ocsp.SingleResp;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.bc.BcDigestCalculatorProvider;
import org.spongycastle.operator.bc.BcRSAContentVerifierProviderBuilder;
import org.spongycastle.operator.DefaultDigestAlgorithmIdentifierFinder;

/**
 * Asks the certificate's OCSP responder (or the policy's alternate responder) for the status of a
 * certificate. A good answer is cached until its nextUpdate, and the cache answers first.
 */
public class OCSPHelper {
    private static final String TAG = "OCSPHelper";

    public enum CertificateStatus {
        Good, Revoked, Unknown
    }

    /**
     * @param cert the certificate to check
     * @param issuer its issuer
     * @param altResponder responder URL to use instead of the certificate's, or null
     * @return Good or Revoked as the responder says; Unknown when there is no responder or it
     *         does not know the certificate
     */
    public static CertificateStatus OCSPVerify(X509Certificate cert, X509Certificate issuer, String altResponder)
            throws OCSPException, IOException, OCSPHelperException {

        OCSPCache cache = OCSPCache.getInstance();
        if (cache != null && cache.canVerify(cert)) {
            return CertificateStatus.Good;
        }

        String responder = altResponder;
        if (responder == null || responder.length() == 0) {
            responder = getOcspUrl(cert);
        }
        if (responder == null) {
            Log.d(TAG, "no OCSP responder for certificate");
            return CertificateStatus.Unknown;
        }

        X509CertificateHolder issuerHolder;
        CertificateID id;
        try {
            issuerHolder = new JcaX509CertificateHolder(issuer);
            id = new CertificateID(new BcDigestCalculatorProvider().get(CertificateID.HASH_SHA1),
                    issuerHolder, cert.getSerialNumber());
        } catch (CertificateEncodingException | OperatorCreationException e) {
            throw new OCSPHelperException("can't build OCSP request: " + e.getMessage());
        }
        OCSPReq request = new OCSPReqBuilder().addRequest(id).build();

        Log.d(TAG, "asking OCSP responder " + responder);
        OCSPResp response = post(responder, request.getEncoded());
        if (response.getStatus() != OCSPResp.SUCCESSFUL) {
            throw new OCSPHelperException("OCSP responder answered with status " + response.getStatus());
        }
        BasicOCSPResp basic = (BasicOCSPResp) response.getResponseObject();
        if (basic == null) {
            throw new OCSPHelperException("OCSP response holds no answer");
        }

        // signed by the issuer itself or by a responder certificate the issuer signed
        X509CertificateHolder signer = issuerHolder;
        X509CertificateHolder[] certs = basic.getCerts();
        try {
            if (certs != null && certs.length > 0) {
                signer = certs[0];
                if (!signer.isSignatureValid(verifierFor(issuerHolder))) {
                    throw new OCSPHelperException("OCSP responder certificate not issued by the issuer");
                }
                Extension eku = signer.getExtension(Extension.extendedKeyUsage);
                if (!signer.equals(issuerHolder) && (eku == null || !ExtendedKeyUsage.getInstance(eku.getParsedValue())
                        .hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning))) {
                    throw new OCSPHelperException("OCSP responder certificate not marked for OCSP signing");
                }
            }
            if (!basic.isSignatureValid(verifierFor(signer))) {
                throw new OCSPHelperException("OCSP response signature is not valid");
            }
        } catch (OperatorCreationException | org.spongycastle.cert.CertException e) {
            throw new OCSPHelperException("can't verify OCSP response: " + e.getMessage());
        }

        for (SingleResp single : basic.getResponses()) {
            if (!single.getCertID().equals(id)) {
                continue;
            }
            Object status = single.getCertStatus();
            if (status == org.spongycastle.cert.ocsp.CertificateStatus.GOOD) {
                if (cache != null && single.getNextUpdate() != null) {
                    cache.cache(cert, single.getNextUpdate().getTime());
                }
                return CertificateStatus.Good;
            }
            if (status instanceof RevokedStatus) {
                return CertificateStatus.Revoked;
            }
            return CertificateStatus.Unknown;
        }
        return CertificateStatus.Unknown;
    }

    private static org.spongycastle.operator.ContentVerifierProvider verifierFor(X509CertificateHolder holder)
            throws OperatorCreationException {
        return new BcRSAContentVerifierProviderBuilder(new DefaultDigestAlgorithmIdentifierFinder()).build(holder);
    }

    private static OCSPResp post(String responder, byte[] body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(responder).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/ocsp-request");
            con.setRequestProperty("Accept", "application/ocsp-response");
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = con.getInputStream();
            try {
                return new OCSPResp(MiscHelper.readFully(in, -1));
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }

    /**
     * @return the first OCSP URL of the Authority Information Access extension, null if none
     */
    private static String getOcspUrl(X509Certificate cert) throws IOException {
        byte[] ext = cert.getExtensionValue(Extension.authorityInfoAccess.getId());
        if (ext == null) {
            return null;
        }
        ASN1Primitive octets = new ASN1InputStream(new ByteArrayInputStream(ext)).readObject();
        ASN1Primitive value = new ASN1InputStream(((ASN1OctetString) octets).getOctets()).readObject();
        AuthorityInformationAccess aia = AuthorityInformationAccess.getInstance(value);
        for (AccessDescription ad : aia.getAccessDescriptions()) {
            if (AccessDescription.id_ad_ocsp.equals(ad.getAccessMethod())
                    && ad.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
                return DERIA5String.getInstance(ad.getAccessLocation().getName()).getString();
            }
        }
        return null;
    }
}

package stubs.server;

/*
 * Stands in for the Stand-in CA's OCSP responder (RFC 6960), at /ocsp (POST application/ocsp-request), the responder
 * that the CA's good and revoked certificates name (tools/keystore.sh). Each certificate asked about is answered
 * from the CA's own CRL (stubs-ca.crl): revoked when the CRL lists its serial, good otherwise, unknown when another
 * issuer made it; this update now, next update an hour on. The reply is signed with the CA's key (stubs-ca.p12).
 * Spongy Castle's OCSP classes (an app dependency) build it.
 */

import org.spongycastle.asn1.x509.CRLReason;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cert.ocsp.BasicOCSPResp;
import org.spongycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.spongycastle.cert.ocsp.CertificateID;
import org.spongycastle.cert.ocsp.CertificateStatus;
import org.spongycastle.cert.ocsp.OCSPReq;
import org.spongycastle.cert.ocsp.OCSPRespBuilder;
import org.spongycastle.cert.ocsp.Req;
import org.spongycastle.cert.ocsp.RespID;
import org.spongycastle.cert.ocsp.RevokedStatus;
import org.spongycastle.cert.ocsp.UnknownStatus;
import org.spongycastle.operator.bc.BcDigestCalculatorProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;

final class Ocsp {

    private Ocsp() {
    }

    /** The signed OCSP response to a request's DER body; the CA's key store (PKCS12, password "changeit"). */
    static StandInServer.Reply answer(Path caStore, byte[] request) throws IOException {
        if (!Files.isRegularFile(caStore)) {
            return StandInServer.Reply.text(404, "no OCSP responder");
        }
        try (InputStream in = Files.newInputStream(caStore);
             InputStream crlIn = Files.newInputStream(caStore.resolveSibling("stubs-ca.crl"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "changeit".toCharArray());
            X509CertificateHolder ca = new JcaX509CertificateHolder((X509Certificate) ks.getCertificate("ca"));
            X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(crlIn);
            Date now = new Date();
            BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(ca.getSubject()));
            for (Req req : new OCSPReq(request).getRequestList()) {
                CertificateID id = req.getCertID();
                X509CRLEntry revoked = crl.getRevokedCertificate(id.getSerialNumber());
                CertificateStatus status = !id.matchesIssuer(ca, new BcDigestCalculatorProvider()) ? new UnknownStatus()
                        : revoked != null ? new RevokedStatus(revoked.getRevocationDate(), CRLReason.unspecified)
                        : CertificateStatus.GOOD;
                builder.addResponse(id, status, now, new Date(now.getTime() + 3600_000));
            }
            PrivateKey key = (PrivateKey) ks.getKey("ca", "changeit".toCharArray());
            BasicOCSPResp basic = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key), null, now);
            byte[] reply = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basic).getEncoded();
            return new StandInServer.Reply(200, "application/ocsp-response", reply);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot answer OCSP request: " + e, e);
        }
    }
}

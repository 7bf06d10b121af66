/*
 * Checks that the CRL and OCSP caches change validation results only while their cached
 * next-update time is still in the future. setUp starts the SDK with smart-card support and takes
 * the PIV Authentication certificate, which every call passes as both subject and issuer. Each
 * test first records the uncached result. It then caches an entry due in one hour and expects the
 * positive answer. Finally it clears the cache, stores one that expired a second ago and expects
 * the uncached result again.
 */
package com.fendabex.pkard.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fendabex.pkard.sdk.PKardSDK;
import com.fendabex.pkard.sdk.PKardSDKFeatures;
import com.fendabex.pkard.sdk.PKardTestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509v2CRLBuilder;
import org.spongycastle.cert.jcajce.JcaX509CRLConverter;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CRL;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

/**
 * The CRL and OCSP caches answer for a certificate from their stores until the cached nextUpdate.
 * The test certificate names no CRL distribution point and no OCSP responder, so any other answer
 * than "none" can only come from a cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RevocationCacheTest {
    private X509Certificate cert;

    @Before
    public void setUp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PKardSDK sdk = PKardTestService.start(host, PKardSDKFeatures.PKARD_SCARD);
        cert = PKardSDK.toCertificate(sdk.getCertificate("PIV Authentication"));
    }

    @After
    public void tearDown() throws Exception {
        PKardTestService.reset();
    }

    @Test
    public void crlCacheAnswersUntilNextUpdate() throws Exception {
        assertEquals(CRLHelper.CRLV_NO_CRLDPS, CRLHelper.crlValidate(cert, cert));

        // 3600_000 ms puts nextUpdate one hour ahead, so the cached CRL is current and crlValidate
        // returns CRLV_OK.
        CRLCache.getInstance().cache(cert, Collections.<CRL>singletonList(crl(new Date(System.currentTimeMillis() + 3600_000))));
        assertEquals(CRLHelper.CRLV_OK, CRLHelper.crlValidate(cert, cert));

        CRLCache.getInstance().clear();
        // Clearing first leaves only the expired entry. With nextUpdate one second past,
        // crlValidate answers as if nothing were cached.
        CRLCache.getInstance().cache(cert, Collections.<CRL>singletonList(crl(new Date(System.currentTimeMillis() - 1000))));
        assertEquals(CRLHelper.CRLV_NO_CRLDPS, CRLHelper.crlValidate(cert, cert));
    }

    @Test
    public void ocspCacheAnswersUntilNextUpdate() throws Exception {
        assertEquals(OCSPHelper.CertificateStatus.Unknown, OCSPHelper.OCSPVerify(cert, cert, null));

        // The OCSP cache takes only the certificate and a next-update time in milliseconds. The
        // null third argument to OCSPVerify is the same in all three calls.
        OCSPCache.getInstance().cache(cert, System.currentTimeMillis() + 3600_000);
        assertEquals(OCSPHelper.CertificateStatus.Good, OCSPHelper.OCSPVerify(cert, cert, null));

        OCSPCache.getInstance().clear();
        OCSPCache.getInstance().cache(cert, System.currentTimeMillis() - 1000);
        assertEquals(OCSPHelper.CertificateStatus.Unknown, OCSPHelper.OCSPVerify(cert, cert, null));
    }

    private static X509CRL crl(Date nextUpdate) throws Exception {
        // A new 1024-bit RSA pair is generated on each call, so every CRL is signed by a different
        // key.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", new BouncyCastleProvider());
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // thisUpdate is two hours back (7200_000 ms), which is before both next-update values the
        // tests use: one hour ahead and one second back.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name("CN=Test CA"), new Date(System.currentTimeMillis() - 7200_000));
        builder.setNextUpdate(nextUpdate);
        return new JcaX509CRLConverter().setProvider(new BouncyCastleProvider())
                .getCRL(builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(new BouncyCastleProvider()).build(pair.getPrivate())));
    }
}

/*
 * Robolectric tests of the PKard SDK. The first test starts the SDK with the smart-card and HTTPS
 * features. It checks that the PKardClient key store lists exactly one alias and returns its
 * certificate. It also checks that the matching private key signs data that verifies against that
 * certificate. The second test starts the SDK on a CacHostActivity with the screen-lock feature
 * and moves the activity through background stays of different lengths, checking when the lock
 * activity gets started. PKardTestService.start prepares each test, and the @After hook clears the
 * SDK's static state so no test inherits the previous one's SDK.
 */
package com.fendabex.pkard.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fendabex.pkard.sdk.tsspki.PKSignatureRecord;
import com.talredex.Mirivex.pkard.CacHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Collections;

/**
 * The SDK rules the CAC page rests on: the PKardClient key store and the app-wide screen lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = {"com.fendabex.pkard.sdk"})
public class PKardSDKTest {
    // The one alias the key store is expected to list. Both tests fetch the card certificate and
    // key under it.
    private static final String ALIAS = "PIV Authentication";

    @After
    public void tearDown() throws Exception {
        // Removes the "PKard" provider and nulls the SDK singleton, its ref count, the revocation
        // caches and the recorded signature, so the next test's start builds everything afresh.
        PKardTestService.reset();
    }

    @Test
    public void keyStoreListsServiceIdentitiesAndReturnsTheirCertificates() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PKardSDK sdk = PKardTestService.start(host, PKardSDKFeatures.PKARD_SCARD, PKardSDKFeatures.PKARD_HTTPS);

        KeyStore ks = KeyStore.getInstance("PKardClient", sdk.getProviderName());
        ks.load(null, null);

        assertEquals(Collections.singletonList(ALIAS), Collections.list(ks.aliases()));
        X509Certificate cert = (X509Certificate) ks.getCertificate(ALIAS);
        assertTrue(cert.getSubjectX500Principal().getName().contains("CN=PKard Test User"));
        // An alias the store does not list yields null for both certificate and key; neither call
        // throws.
        assertNull(ks.getCertificate("Email Signing"));
        assertNull(ks.getKey("Email Signing", null));

        // the key signs on the card, and the signature checks out against the certificate
        Signature signer = Signature.getInstance("SHA256withRSA", "PKard");
        signer.initSign((PrivateKey) ks.getKey(ALIAS, null));
        signer.update("hello".getBytes());
        byte[] sig = signer.sign();
        // Verification uses the platform's default provider and only the certificate's public key,
        // so it checks the card signature without going through PKard.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update("hello".getBytes());
        assertTrue(verifier.verify(sig));
    }

    @Test
    public void screenLockArmsAfterCardUseAndAsksAgainAfter30sInBackground() throws Exception {
        ActivityController<CacHostActivity> controller = Robolectric.buildActivity(CacHostActivity.class).setup();
        Activity host = controller.get();
        PKardSDK sdk = PKardTestService.start(host, PKardSDKFeatures.PKARD_SCARD, PKardSDKFeatures.PKARD_HTTPS,
                PKardSDKFeatures.PKARD_SCREENLOCK);
        sdk.setAutoScreenLock(true);

        // before any card use, a long absence does not lock
        controller.pause().stop();
        // idleFor advances Robolectric's main-looper clock, so 31 s pass without real waiting.
        // getNextStartedActivity then shows whether coming back started anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.restart().resume();
        assertNull(shadowOf(host).getNextStartedActivity());

        // card use: a signature with the card key records the auto-lock signature
        KeyStore ks = KeyStore.getInstance("PKardClient", sdk.getProviderName());
        ks.load(null, null);
        Signature signer = Signature.getInstance("SHA256withRSA", "PKard");
        signer.initSign((PrivateKey) ks.getKey(ALIAS, null));
        signer.update("card use".getBytes());
        signer.sign();
        // The loop polls real time, not the looper clock, for up to 20 s (20_000_000_000 ns) in 50
        // ms sleeps, until both the record and its mSig are set. If the deadline passes first, the
        // assert below fails.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while ((PKSignatureRecord.getRecordedSignature() == null || PKSignatureRecord.getRecordedSignature().mSig == null)
                && System.nanoTime() < deadline) {
            Thread.sleep(50);
        }
        assertNotNull(PKSignatureRecord.getRecordedSignature().mSig);

        // back within 30 s: an in-app switch, no lock
        controller.pause().stop();
        // 10 s here and 31 s further down sit on either side of the 30 s limit that the test name
        // states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.restart().resume();
        assertNull(shadowOf(host).getNextStartedActivity());

        // back after more than 30 s in the background: the lock screen is asked for
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The check comes after restart and before resume, so the lock screen must already have
        // been requested by that point.
        controller.restart();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PKScreenLockActivity.class.getName(), started.getComponent().getClassName());
    }
}

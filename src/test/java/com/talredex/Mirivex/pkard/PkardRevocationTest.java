package com.talredex.Mirivex.pkard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.fendabex.pkard.sdk.PKCertDecisionActivity;
import com.fendabex.pkard.util.OCSPCache;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The CAC page's downloads from the records office's copies, whose server certificates the stand-in CA signed: the
 * app's bundled PKard policy names that CA as a trusted root, so the SDK's trust manager takes the chain without
 * asking and checks revocation: through the OCSP responder the certificate names (the good one passes and is
 * cached, the revoked one is refused), else through the CA's CRL (the archive copy's certificate names no
 * responder and the CRL lists it: refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.fendabex.pkard.sdk"})
public class PkardRevocationTest {
    private static final String GOOD_FILE = "https://localhost:18444/cac/orders.pdf";
    private static final String REVOKED_FILE = "https://localhost:18445/cac/orders.pdf?id=old";
    private static final String ARCHIVE_FILE = "https://localhost:18446/cac/orders.pdf?id=archive";

    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void downloadsCheckTheServerCertificateByOcspOrTheCaCrl() throws Exception {
        Links links = PkardWebViewActivityTest.openSecureLinks(device);
        PkardWebViewActivityTest.installTokenService();
        SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
        PkardWebViewActivity page = PkardWebViewActivityTest.openPortal(device, links);
        assertTrue(device.runUntil(() -> HttpsURLConnection.getDefaultSSLSocketFactory() != platform, 20_000));
        File orders = new File(ApplicationController.ImageCacheDir + "/" + page.getPackageName() + "/orders.pdf");
        orders.delete();

        // the page's copies: the one whose certificate is good is checked by the CA's OCSP responder (no trust
        // prompt) and the card answers the host's request; the revoked one is refused by OCSP, the archive one
        // (no responder) by the CRL
        File old = new File(orders.getParent(), "orders_old.pdf");
        File archive = new File(orders.getParent(), "orders_archive.pdf");
        old.delete();
        archive.delete();
        download(page, GOOD_FILE);
        download(page, REVOKED_FILE);
        download(page, ARCHIVE_FILE);
        assertTrue(device.runUntilScreen(PKCertDecisionActivity.class, 20_000));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select a certificate for localhost", shadowOf(choice).getTitle().toString());
        choice.getListView().performItemClick(null, 0, 0);
        assertTrue(device.runUntil(orders::exists, 20_000));
        assertTrue(log(page).contains("OCSP Validated successfully!"));
        assertTrue(OCSPCache.getInstance().canVerify(caSigned("good")));
        assertFalse(new File(page.getDir("TrustAnchors", 0), "trustedCerts.pem").length() > 0);
        assertTrue(device.runUntil(() -> log(page).contains("Failed OCSP check."), 20_000));
        assertTrue(device.runUntil(() -> log(page).contains("Failed CRL check."), 20_000));
        assertTrue(new File(page.getDatabasePath("CrlDataBase.db").getPath()).exists());
        assertFalse(old.exists());
        assertFalse(archive.exists());
    }

    /** A localhost certificate the stand-in CA signed (tools/keystore.sh). */
    private static X509Certificate caSigned(String name) throws Exception {
        try (FileInputStream in = new FileInputStream("target/stubs-ca-" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /** The WebView's part: a link of the page is a file, handed to the page's download listener. */
    private void download(PkardWebViewActivity page, String url) {
        WebView web = (WebView) page.findViewById(R.id.webview_main_webview);
        shadowOf(web).getDownloadListener().onDownloadStart(url, "Mozilla", "", "application/pdf", 142);
    }

    /** The SDK's diagnostic log, started by the page. */
    private static String log(PkardWebViewActivity page) {
        File[] logs = new File(page.getCacheDir(), "logs").listFiles((dir, name) -> name.endsWith(".pkardlog"));
        assertEquals(1, logs.length);
        try {
            return new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

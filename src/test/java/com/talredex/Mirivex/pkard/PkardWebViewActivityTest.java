package com.talredex.Mirivex.pkard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fendabex.pkard.sdk.PKCertDecisionActivity;
import com.fendabex.pkard.sdk.PKScreenLockActivity;
import com.fendabex.pkard.sdk.PKTrustActivity;
import com.fendabex.pkard.sdk.PKWaitForKeyAliasesActivity;
import com.fendabex.pkard.sdk.tsspki.PKSignatureRecord;
import com.fendabex.pkard.service.PKardTokenService;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509KeyManager;

/**
 * The CAC page from a pkard-secured link of the stand-in's "Secure Links" module: without a card service the page
 * shows the no-reader screen and its help; with the service (the stand-in token service installed) the page binds
 * to it, lists the card's identities and answers the page's client-certificate request with the chosen one, which
 * the stand-in's HTTPS page accepts; after that card use, a return from more than 30 s in the background locks the app
 * until the card's PIN is given and the card signs again; the SDK's diagnostic log tells so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.fendabex.pkard.sdk"}) // the SDK's clock is the device's
public class PkardWebViewActivityTest {
    private static final String PORTAL = "https://localhost:18443/cac/portal.html";
    private static final String PORTAL_FILE = "https://localhost:18443/cac/orders.pdf";

    @Rule
    public final AppDriver device = new AppDriver();

    private PrivateKey chosenKey;
    private X509Certificate[] chosenChain;

    @Test
    public void cacPageAnswersTheClientCertificateRequestWithTheCardIdentity() throws Exception {
        Links links = openSecureLinks(device);

        // no card service on the device: the no-reader screen, whose help opens the CAC help list
        openPortal(device, links);
        assertEquals(View.VISIBLE, device.find(R.id.layout_no_cac_reader).getVisibility());
        device.click(R.id.tv_pkard_help);
        assertTrue(device.runUntilScreen(CourseList.class, 10_000));
        assertEquals("Help", device.current.getIntent().getStringExtra("Title"));

        // the card service installed: the page connects, lists the card's identities and answers the request
        PKardTokenService card = installTokenService();
        PkardWebViewActivity page = openPortal(device, links);
        assertEquals(View.VISIBLE, device.find(R.id.webview_main_webview).getVisibility());
        WebView web = (WebView) device.find(R.id.webview_main_webview);
        assertTrue(device.runUntil(() -> {
            requestClientCert(web);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        }, 20_000));
        ListView identities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("PIV Authentication", identities.getAdapter().getItem(0));
        identities.performItemClick(null, 0, 0);
        device.run(200);
        assertNotNull(chosenKey);
        assertTrue(chosenChain[0].getSubjectX500Principal().getName().contains("CN=PKard Test User"));
        String html = fetchWithClientCert(PORTAL, chosenKey, chosenChain);
        assertTrue(html, html.contains("Signed in with the card of C=US,O=PKard Test,CN=PKard Test User"));

        // the page's next request reuses the identity without asking again
        chosenKey = null;
        Dialog asked = ShadowDialog.getLatestDialog();
        requestClientCert(web);
        assertNotNull(chosenKey);
        assertTrue(asked == ShadowDialog.getLatestDialog());

        // with the card pulled from the reader, a download from the page goes over the app's TLS, whose default
        // context the SDK's HTTPS feature installed: the stand-in server's certificate is in no trust bucket, so the
        // SDK asks (trust always); with no card it asks for one; the card back, it asks which card identity answers
        // this host's certificate request
        card.setCardInReader(false);
        File orders = new File(ApplicationController.ImageCacheDir + "/" + page.getPackageName() + "/orders.pdf");
        shadowOf(web).getDownloadListener().onDownloadStart(PORTAL_FILE, "Mozilla", "", "application/pdf", 142);
        assertTrue(device.runUntilScreen(PKTrustActivity.class, 20_000));
        device.rotate(); // turned while it asks: the prompt is made again, and its answer still counts
        android.app.AlertDialog trust = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(trust.isShowing());
        assertEquals("Subject: localhost\nIssued by: localhost", shadowOf(trust).getMessage().toString());
        AppDriver.click(trust.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(device.runUntilScreen(PKWaitForKeyAliasesActivity.class, 20_000));
        Activity insert = device.current;
        assertEquals("Insert SmartCard to access: localhost", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        card.setCardInReader(true);
        assertTrue(device.runUntil(insert::isFinishing, 10_000));
        assertTrue(device.runUntilScreen(PKCertDecisionActivity.class, 20_000));
        android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals("Select a certificate for localhost", shadowOf(choice).getTitle().toString());
        assertEquals(1, choice.getListView().getAdapter().getCount());
        choice.getListView().performItemClick(null, 0, 0);
        assertTrue(device.runUntil(orders::exists, 20_000));
        // trusted always: the server's certificate joins the trusted bucket; the host's identity is remembered
        assertTrue(new File(page.getDir("TrustAnchors", 0), "trustedCerts.pem").length() > 0);
        File choices = new File(page.getFilesDir(), "PKCertChoiceMapCache");
        assertTrue(device.runUntil(choices::exists, 10_000));

        // the page hands the file to a viewer and closes
        assertTrue(device.runUntil(page::isFinishing, 10_000));
        assertEquals(Intent.ACTION_VIEW, device.otherApps.get(device.otherApps.size() - 1).getAction());

        // the card was used: back after more than 30 s in the background, the SDK locks the app until the card's
        // PIN is given and the card signs again as it did
        assertTrue(device.runUntil(() -> PKSignatureRecord.getRecordedSignature() != null
                && PKSignatureRecord.getRecordedSignature().mSig != null, 20_000));
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(page);
        system.callActivityOnStop(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        system.callActivityOnRestart(page);
        system.callActivityOnStart(page);
        system.callActivityOnResume(page);
        assertTrue(device.runUntilScreen(PKScreenLockActivity.class, 10_000));
        Activity lock = device.current;
        // the PIN is checked by the card service: a wrong one keeps the lock, the card's own one lifts it
        ((EditText) device.find(R.id.pk_lock_pin)).setText("000000");
        device.click(R.id.pk_lock_unlock);
        assertTrue(device.runUntil(() -> device.texts().contains("Wrong PIN. Try again."), 10_000));
        assertTrue(!lock.isFinishing());
        ((EditText) device.find(R.id.pk_lock_pin)).setText(PKardTokenService.DEFAULT_PIN);
        device.click(R.id.pk_lock_unlock);
        assertTrue(device.runUntil(lock::isFinishing, 20_000));

        // the SDK's diagnostic log, started by the page, tells what happened
        File[] logs = new File(page.getCacheDir(), "logs").listFiles((dir, name) -> name.endsWith(".pkardlog"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("Present Lock Screen"));
    }

    /** From the launcher: Skip, then the main screen's "Secure Links" tile, whose list holds the CAC portal. */
    static Links openSecureLinks(AppDriver device) {
        device.skipToMainScreen("News");
        device.tapModule("Secure Links");
        assertTrue(device.runUntil(() -> device.current instanceof Links
                && device.texts().contains("Staff portal (CAC)"), 20_000));
        return (Links) device.current;
    }

    static PkardWebViewActivity openPortal(AppDriver device, Links links) {
        device.current = links;
        ListView list = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        AppDriver.click(list.getChildAt(0));
        assertTrue(String.valueOf(device.current), device.runUntil(() -> device.current instanceof PkardWebViewActivity, 10_000));
        assertEquals(PORTAL, device.current.getIntent().getStringExtra("Link"));
        return (PkardWebViewActivity) device.current;
    }

    /** The device gets the card service package, whose service the SDK binds to (the stand-in token service). */
    static PKardTokenService installTokenService() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.fendabex.pkard.service";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        PKardTokenService service = Robolectric.setupService(PKardTokenService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.packageName, PKardTokenService.class.getName()), service.onBind(null));
        return service;
    }

    /** The WebView's part: the page's server asks for a client certificate, handed to the page's WebViewClient. */
    private void requestClientCert(WebView web) {
        shadowOf(web).getWebViewClient().onReceivedClientCertRequest(web, new ClientCertRequest() {
            @Override
            public String[] getKeyTypes() {
                return new String[]{"RSA"};
            }

            @Override
            public Principal[] getPrincipals() {
                return null;
            }

            @Override
            public String getHost() {
                return "localhost";
            }

            @Override
            public int getPort() {
                return 18443;
            }

            @Override
            public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
                chosenKey = privateKey;
                chosenChain = chain;
            }

            @Override
            public void ignore() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    /** The page's request as the WebView makes it once the identity is chosen: TLS with that key and chain. */
    private static String fetchWithClientCert(String url, PrivateKey key, X509Certificate[] chain) throws Exception {
        X509KeyManager km = new X509KeyManager() {
            @Override
            public String[] getClientAliases(String keyType, Principal[] issuers) {
                return new String[]{"card"};
            }

            @Override
            public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
                return "card";
            }

            @Override
            public String[] getServerAliases(String keyType, Principal[] issuers) {
                return null;
            }

            @Override
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
                return null;
            }

            @Override
            public X509Certificate[] getCertificateChain(String alias) {
                return chain;
            }

            @Override
            public PrivateKey getPrivateKey(String alias) {
                return key;
            }
        };
        // the WebView's own TLS (the platform's), not the app's whose default the SDK installed
        SSLContext tls = SSLContext.getInstance("TLS", Security.getProviders("SSLContext.TLS")[1]);
        tls.init(new KeyManager[]{km}, null, null);
        HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
        con.setSSLSocketFactory(tls.getSocketFactory());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }
}

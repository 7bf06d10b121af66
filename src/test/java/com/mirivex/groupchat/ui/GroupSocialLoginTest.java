package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.talredex.Mirivex.AndroidUrlConnections;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import stubs.server.StandInServer;

/**
 * Groups module, signed out, from the bottom bar: social sign-in. Google: the library's sign-in screen asks Google
 * Play services, which here is the test: it answers with an account. Apple: the stand-in's sign-in dialog, where the
 * user enters an Apple ID or cancels. Facebook: the SDK's login screen is answered as Facebook does (an access token
 * for a user id), and the app asks the Graph API (the stand-in) for the user's id. An id that no group account is
 * connected to gets the stand-in's message; an id that the seed connects logs that member in to my groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSocialLoginTest {
    private static final String NOT_CONNECTED = "No account is connected to this sign-in; please sign up first";

    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void googleAppleAndFacebookSignIn() throws Exception {
        AndroidUrlConnections.install();
        Groups.openLogin(device, true);

        AppDriver.click(appleDialog().getButton(DialogInterface.BUTTON_NEGATIVE)); // cancel: the log-in screen stays
        device.run(500);
        assertTrue(device.current instanceof GroupLoginActivity && !device.current.isFinishing());
        appleSignIn("nobody@icloud.example");
        assertTrue(device.runUntil(() -> device.texts().contains(NOT_CONNECTED), 10_000));
        appleSignIn("Pat@iCloud.example ");
        loggedIn("Pat", "Chess Club");

        logOut();
        facebookAnswers("100004200042");
        loggedIn("Lee", "Debate Team");

        // Google last: its library keeps the account it signed in, and the log-in screen signs it in again at start
        logOut();
        googleAnswers("999000111");
        assertTrue(device.runUntil(() -> device.texts().contains(NOT_CONNECTED), 10_000));
        googleAnswers("104857600123");
        loggedIn("Sam", "Chess Club");
    }

    private void loggedIn(String firstName, String group) {
        assertTrue(device.runUntilScreen(GroupListActivity.class, 15_000));
        Groups.waitRow(device, group, true);
        assertEquals(firstName, device.current.getSharedPreferences("u360prefs", 0).getString("key_first_name", ""));
    }

    /** My groups' settings hub: log out, confirmed; the welcome screen's Log in. */
    private void logOut() {
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        Dialog before = ShadowDialog.getLatestDialog();
        device.click(R.id.tv_logout);
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        AppDriver.click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));
        device.click(R.id.tv_login);
        assertTrue(device.runUntilScreen(GroupLoginActivity.class, 10_000));
    }

    /** Taps Apple: the sign-in dialog that stands in for Apple's sign-in page. */
    private AlertDialog appleDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        device.click(R.id.iv_login_apple);
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Signs in with Apple: enters the Apple ID and continues. */
    private void appleSignIn(String appleId) {
        AlertDialog dialog = appleDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(appleId);
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Taps Facebook; the SDK's login screen (its web dialog) gets Facebook's answer: an access token for this user id,
     * which Facebook's Graph API (the stand-in) knows.
     */
    private void facebookAnswers(String userId) {
        device.click(R.id.iv_login_facebook);
        assertTrue(device.runUntilScreen(FacebookActivity.class, 10_000));
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog, 10_000));
        WebView page = (WebView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        StandInServer.GRAPH_TOKENS.put(token, userId);
        String signedRequest = "signature." + Base64.getEncoder().encodeToString(
                ("{\"user_id\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + token
                + "&expires_in=5183999&signed_request=" + URLEncoder.encode(signedRequest, StandardCharsets.UTF_8));
        assertTrue(device.runUntilScreen(GroupLoginActivity.class, 10_000));
    }

    /** The first view of this type in v. */
    private static View find(View v, Class<? extends View> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps Google; the library's sign-in screen asks Google Play services, which signs in this account id. */
    private void googleAnswers(String id) throws Exception {
        assertTrue(device.current instanceof GroupLoginActivity);
        device.click(R.id.iv_login_google);
        assertTrue(device.runUntilScreen(SignInHubActivity.class, 10_000));
        Activity hub = device.current;
        Intent ask = device.otherApps.get(device.otherApps.size() - 1);
        assertEquals("com.google.android.gms", ask.getPackage());
        shadowOf(hub).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("signInAccount", account(id)));
        assertTrue(device.runUntilScreen(GroupLoginActivity.class, 10_000));
    }

    /** The account as Google Play services hands it over (the library's parcel form). */
    private static SignInAccount account(String id) throws Exception {
        GoogleSignInAccount google = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"email\":\"sam@gmail.example\","
                + "\"obfuscatedIdentifier\":\"" + id + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"grantedScopes\":[\"email\"]}");
        Parcel p = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeString(p, 4, "sam@gmail.example", false);
        SafeParcelWriter.writeParcelable(p, 7, google, 0, false);
        SafeParcelWriter.writeString(p, 8, id, false);
        SafeParcelWriter.finishObjectHeader(p, header);
        p.setDataPosition(0);
        return SignInAccount.CREATOR.createFromParcel(p);
    }
}

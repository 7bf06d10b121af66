package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Groups module, signed out, from the bottom bar: Google sign-in. The library's sign-in screen asks Google Play
 * services, which here is the test: it answers with an account. An account id that no group account is connected
 * to gets the stand-in's message; the id connected to sam@example.org logs in to my groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSocialLoginTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void googleSignIn() throws Exception {
        Groups.openLogin(device, true);

        googleAnswers("999000111");
        assertTrue(device.runUntil(() -> device.texts().contains(
                "No account is connected to this sign-in; please sign up first"), 10_000));

        googleAnswers("104857600123");
        assertTrue(device.runUntilScreen(GroupListActivity.class, 15_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Chess Club"), 15_000));
        assertEquals("Sam", device.current.getSharedPreferences("u360prefs", 0).getString("key_first_name", ""));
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

package com.talredex.Mirivex.Groups;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Groups.Activity.GroupLogin;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The group login (module 5) from its tile: a login the stand-in refuses, one it accepts, which opens the group
 * chat module (its welcome screen, as no group user is signed in); then the tile skips the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupLoginTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void loginOpensGroupChatAndIsKept() {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Group Login");
        assertTrue(device.runUntilScreen(GroupLogin.class, 10_000));
        ((EditText) device.find(R.id.common_login_username)).setText("staff");
        ((EditText) device.find(R.id.common_login_password)).setText("nope");
        device.click(R.id.tv_common_login_submit);
        assertTrue(device.runUntil(() -> "Login Failed, Please try again!".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        ((EditText) device.find(R.id.common_login_password)).setText("mirivex2");
        device.click(R.id.tv_common_login_submit);
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));
        Activity welcome = device.current;

        device.current = main;
        device.tapModule("Group Login"); // stored credentials: the form closes at once
        assertTrue(device.runUntil(() -> device.current instanceof GroupWelcome && device.current != welcome, 10_000));
    }
}

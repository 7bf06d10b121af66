/*
 * Starts two modules from the main screen, which the test keeps. One module opens directly. The
 * other goes through the login screen, which must name the module's activity in its intent. After
 * the credentials are submitted, the module screen's intent is checked for the module id.
 */
package com.talredex.Mirivex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;


import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.news.NewsLanding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on a module of the main screen opens its screen; a protected module (Staff Bulletins in the stand-in's
 * config) opens the login gate first, and the stand-in's credentials (stubs/data/logins.txt) open the module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UIActivityTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void moduleOpensItsScreenAndProtectedModuleLogsInFirst() {
        ArcGridUIActivity main = device.skipToMainScreen("News");

        device.tapModule("News");
        assertTrue(device.runUntilScreen(NewsLanding.class, 10_000));
        // The default of -1 means a missing ModuleID extra fails the check instead of reading as
        // zero.
        assertEquals(1, device.current.getIntent().getIntExtra("ModuleID", -1));

        device.current = main;
        device.tapModule("Staff Bulletins");
        assertTrue(device.runUntilScreen(CommonLogin.class, 10_000));
        // The login screen carries the target activity's class name, and that class is the screen
        // awaited after submit.
        assertEquals(Bulletins.class.getName(), device.current.getIntent().getStringExtra("activity_name"));
        ((EditText) device.find(R.id.common_login_username)).setText("student");
        ((EditText) device.find(R.id.common_login_password)).setText("mirivex1");
        device.click(R.id.tv_common_login_submit);
        assertTrue(device.runUntilScreen(Bulletins.class, 10_000));
        // The module id still reaches the module even though the module was started from the login
        // screen.
        assertEquals(12, device.current.getIntent().getIntExtra("ModuleID", -1));
    }
}

/*
 * Drives the signed-out login journey on one simulated device: a locally rejected e-mail, a
 * server-rejected password, a reset through the four-digit code found in the test server's outbox,
 * the role check in the profile, then logout and a fresh login with the new password. Every step
 * waits for its screen or text with a timeout before acting, because find and click work on
 * device.current, which must already be the expected activity. The private helpers wrap the shared
 * Groups calls and the confirmation dialog, and fillsPage checks that a background view spans its
 * parent.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.user.ForgotPasswordActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.PasswordActivationCodeActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.activities.user.SelectUserRolesActivity;
import com.mirivex.groupchat.ui.activities.user.UpdatePasswordActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Groups module, signed out: log in from the welcome screen (a bad e-mail, a wrong password), forgot password
 * (a wrong reset code, then the one the stand-in mails, the new password), then log out and log in with the new
 * password; on the way the profile shows Pat's role ticked in its role list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupLoginTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private void login(String email, String password) {
        Groups.submitLogin(device, email, password);
    }

    @Test
    public void loginForgotPasswordLogout() {
        Groups.openLogin(device, false);
        fillsPage(R.id.iv_root);

        // The address has no top-level domain, so the screen sets the field's error itself before
        // any request is sent.
        login("pat@example", "mirivex1"); // the code's own check
        assertEquals("Invalid email", ((EditText) device.find(R.id.et_email)).getError().toString());
        login("pat@example.org", "wrong");
        waitText("Invalid e-mail or password", 10_000);

        device.click(R.id.tv_forgot_password);
        assertTrue(device.runUntilScreen(ForgotPasswordActivity.class, 10_000));
        type(device, R.id.et_email, "pat@example.org");
        device.click(R.id.tv_submit);
        assertTrue(device.runUntilScreen(PasswordActivationCodeActivity.class, 10_000));
        // The reset mail is read from the server's outbox, keyed by address; its last four
        // characters are taken as the code.
        String mail = StandInServer.OUTBOX.get("pat@example.org");
        String code = mail.substring(mail.length() - 4);
        // Only the first digit changes, by one modulo ten, so the wrong code always differs: 4821
        // becomes 5821, and 9821 becomes 0821.
        String wrong = String.valueOf((Integer.parseInt(code.substring(0, 1)) + 1) % 10) + code.substring(1);
        enterCode(wrong); // a wrong code: the server's reason
        device.click(R.id.tv_submit);
        assertTrue(device.runUntil(() -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        enterCode(code);
        // Here the code is sent by the last box's keyboard action rather than the submit button
        // used for the wrong code.
        AppDriver.pressActionKey((TextView) device.find(R.id.et_code_4)); // the last box's keyboard action sends it
        assertTrue(device.runUntilScreen(UpdatePasswordActivity.class, 10_000));
        fillsPage(R.id.iv_bg);
        type(device, R.id.et_new_password, "chess2024");
        type(device, R.id.et_verify_password, "chess2024");
        device.click(R.id.tv_submit);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 10_000));
        waitText("Chess Club", 15_000);

        device.click(R.id.iv_group_profile); // the settings hub: log out
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        // Kept because opening the role list makes the role screen current; the profile is
        // restored before logging out.
        Activity profile = device.current;
        waitText("Faculty/Staff", 10_000); // Pat's role, ticked in the profile's role list
        device.click(R.id.layout_role);
        assertTrue(device.runUntilScreen(SelectUserRolesActivity.class, 10_000));
        waitText("Coach", 10_000);
        assertTrue(((CheckBox) AppDriver.findText(device.current.getWindow().getDecorView(), "Faculty/Staff")).isChecked());
        // The role screen is not finished; only device.current is pointed back so the logout click
        // lands on the profile's view.
        device.current = profile;
        device.click(R.id.tv_logout);
        // Gives the logout confirmation time to appear before the latest dialog is read.
        device.run(200);
        clickDialogButton();
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));

        device.click(R.id.tv_login);
        assertTrue(device.runUntilScreen(GroupLoginActivity.class, 10_000));
        login("pat@example.org", "chess2024");
        assertTrue(device.runUntilScreen(GroupListActivity.class, 15_000));
        waitText("Chess Club", 15_000);
    }

    /** The group background lies behind the whole page. */
    private void fillsPage(int background) {
        View bg = device.find(background);
        // Compares the laid-out size with the parent's, so a background shorter or narrower than
        // the page fails here.
        assertEquals(((View) bg.getParent()).getHeight(), bg.getHeight());
        assertEquals(((View) bg.getParent()).getWidth(), bg.getWidth());
    }

    /** Types the four digits of the reset code into their boxes. */
    private void enterCode(String code) {
        int[] boxes = {R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4};
        // The code must have at least four characters; each box receives exactly one.
        for (int i = 0; i < 4; i++) {
            type(device, boxes[i], code.substring(i, i + 1));
        }
    }

    private void waitText(String text, long ms) {
        assertTrue(text + " not shown", device.runUntil(() -> device.texts().contains(text), ms));
    }

    private void clickDialogButton() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirmation may be either the AndroidX or the framework AlertDialog, so the
        // positive button is reached through the matching class.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            AppDriver.click(((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        } else {
            AppDriver.click(((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
    }
}

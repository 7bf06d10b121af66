package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.user.ActivationCodeActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Groups module without an account: join by code (a wrong code, then Chess Club's) and sign up on the way
 * (e-mail check, the role popup and the form's sections for the role, a parent's child name, the phone formatter, a
 * missing name), landing in my groups (the profile keeps the child's name); then log out, and a Faculty/Staff
 * sign-up from Create, activated with the code the stand-in mails (a wrong code first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSignupTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private String error(int id) {
        CharSequence e = ((EditText) device.find(id)).getError();
        return e == null ? null : e.toString();
    }

    private void signUp(String email) {
        assertTrue(device.runUntilScreen(GroupSignupActivity.class, 10_000));
        type(device, R.id.et_email, "not-an-email");
        device.click(R.id.tv_continue);
        assertEquals("Invalid email", error(R.id.et_email));
        type(device, R.id.et_email, email);
        device.click(R.id.tv_continue);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
    }

    @Test
    public void joinWithSignUpThenStaffActivation() {
        device.skipToMainScreen("Groups");
        device.tapModule("Groups");
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));

        type(device, R.id.et_group_id, "NOPE1");
        device.click(R.id.tv_join_group);
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please try entering the Group Code again or contact a group member for the code.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        AppDriver.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        type(device, R.id.et_group_id, "CHESS1");
        AppDriver.pressActionKey((TextView) device.find(R.id.et_group_id)); // the keyboard's Go joins too

        signUp("alex@example.net");
        Groups.pickRole(device, "Parent");
        device.run(100); // the form lays out the role's sections
        // the form's sections by role: a parent's e-mail and child, not the staff e-mail, and none of the settings under Continue
        assertTrue(device.find(R.id.et_email).isShown() && device.find(R.id.et_add_params).isShown()
                && !device.find(R.id.et_staff_email).isShown() && device.texts().contains("Enter your child's name:"));
        assertFalse(device.find(R.id.tv_clear_cache).isShown() || device.find(R.id.tv_logout).isShown());
        type(device, R.id.et_add_params, "Jamie Rivera"); // the child's name
        type(device, R.id.et_phone_number, "5551234567");
        assertEquals("(555) 123-4567", ((EditText) device.find(R.id.et_phone_number)).getText().toString());
        type(device, R.id.et_last_name, "Rivera");
        type(device, R.id.et_password, "alex2024");
        type(device, R.id.et_confirm_password, "alex2024");
        device.click(R.id.tv_submit);
        assertEquals("Required", error(R.id.et_first_name));
        type(device, R.id.et_first_name, "Alex");
        device.click(R.id.tv_submit);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 20_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Chess Club"), 15_000));

        // log out, then a staff member signs up from Create and activates the account
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        assertTrue(device.runUntil(() -> "Jamie Rivera".equals(((EditText) device.find(R.id.et_add_params)).getText().toString()), 10_000));
        device.click(R.id.tv_logout);
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));
        device.click(R.id.btn_create_group);
        signUp("dana@example.org");
        Groups.pickRole(device, "Faculty/Staff");
        assertTrue(device.find(R.id.et_staff_email).isShown() && !device.find(R.id.et_email).isShown());
        Groups.register(device, "Dana", "Ortiz", "dana2024");
        assertTrue(device.runUntilScreen(ActivationCodeActivity.class, 20_000));
        device.run(1500); // the list checks the account too and asks for the code itself
        assertTrue(device.current instanceof ActivationCodeActivity);
        type(device, R.id.et_code, "99999");
        device.click(R.id.tv_submit);
        assertTrue(device.runUntil(() -> "The activation code is not valid".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        String mail = StandInServer.OUTBOX.get("dana@example.org");
        type(device, R.id.et_code, mail.substring(mail.length() - 4));
        device.click(R.id.tv_submit);
        // active now: on to my groups (the code screen that the list opened) or to create a group (the sign-up's)
        assertTrue("at " + device.current, device.runUntil(() -> (device.current instanceof GroupListActivity
                || device.current instanceof CreateGroupActivity) && !device.current.isFinishing(), 20_000));
        assertTrue(com.mirivex.groupchat.mvp.DataManager.getInstance().getBoolean("key_active", false));
    }
}

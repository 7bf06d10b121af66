/*
 * Drives three protected modules from one main screen held in a variable, resetting device.current
 * to it before each module so every tap starts from the grid. Staff Bulletins checks the password
 * request form, which refuses a malformed address and then accepts a valid one. Staff FAQ logs in
 * and reaches a category list whose choice is passed on to the FAQ screen. Staff Services leads to
 * rows behind a group login. There the access form is filled in from two rows, the second post is
 * inspected in StandInServer.POSTS, a group password opens the row's page, and reopening the
 * module reaches the terms.
 */
package com.talredex.Mirivex.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Common.Activity.CommonAccessPageActivity;
import com.talredex.Mirivex.Common.Activity.CommonGroupLogin;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Common.Activity.CommonLoginCategoryList;
import com.talredex.Mirivex.Common.Activity.CommonReqPassActivity;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.Info.Activity.TermOfUse;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/**
 * The login gates of the stand-in's config: a protected module's request for a password (PROTECTEDREQUEST), a
 * protected module with categories (the category list of directoryCategoryFeed after the login), and a group
 * module, whose rows ask for the group's password (with the access request form, contactSubmit, from two rows) first:
 * its web page opens at the row's address, and its terms then pass on the stored group login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginGatesTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void requestPasswordCategoriesAndGroupLogin() {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Staff Bulletins");
        assertTrue(device.runUntilScreen(CommonLogin.class, 10_000));
        device.clickText("Get Access");
        assertTrue(device.runUntilScreen(CommonReqPassActivity.class, 10_000));
        ((EditText) device.find(R.id.common_reqpass_email)).setText("not-an-address");
        device.click(R.id.common_reqpass_submit);
        // The error view is visible right after the click on the malformed address, with no wait,
        // so the check runs before anything is sent.
        assertTrue(device.find(R.id.common_reqpass_email_error).isShown());
        ((EditText) device.find(R.id.common_reqpass_email)).setText("pat@example.org");
        device.click(R.id.common_reqpass_submit);
        // Here success is shown as a toast, while the group access form below reports through a
        // dialog.
        assertTrue(device.runUntil(() -> "Your request has been sent".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        device.current = main;
        device.tapModule("Staff FAQ");
        assertTrue(device.runUntilScreen(CommonLogin.class, 10_000));
        ((EditText) device.find(R.id.common_login_username)).setText("student");
        ((EditText) device.find(R.id.common_login_password)).setText("mirivex1");
        device.click(R.id.tv_common_login_submit);
        assertTrue(device.runUntilScreen(CommonLoginCategoryList.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Faculty"), 10_000));
        device.clickText("Faculty");
        assertTrue(device.runUntilScreen(FAQCategory.class, 10_000));
        // The chosen category name reaches FAQCategory as the "tagname" extra.
        assertEquals("Faculty", device.current.getIntent().getStringExtra("tagname"));

        device.current = main;
        device.tapModule("Staff Services");
        assertTrue(device.runUntilScreen(SubModuleGeneric.class, 10_000)); // the login gate passes on the stored login
        SubModuleGeneric staffServices = (SubModuleGeneric) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Staff Terms"), 10_000));
        device.clickText("Staff Terms");
        assertTrue(device.runUntilScreen(CommonGroupLogin.class, 10_000));
        // Kept so that later waits can tell a fresh group login screen from this one.
        CommonGroupLogin groupLogin = (CommonGroupLogin) device.current;

        device.clickText("Get Access");
        assertTrue(device.runUntilScreen(CommonAccessPageActivity.class, 10_000));
        device.click(R.id.common_access_submit);
        // Submitting the empty form reports the first missing field. dialogMessage returns null
        // until a dialog with a message is showing, so the wait keeps polling until one appears.
        assertTrue(device.runUntil(() -> "First Name is required".equals(dialogMessage()), 5_000));
        // Each dialog is dismissed before the next send, so dialogMessage does not keep returning
        // the previous message.
        ShadowDialog.getLatestDialog().dismiss();
        requestAccess("Pat", "Lee", "pat@example.org");
        assertTrue(device.runUntil(() -> "Your request has been sent".equals(dialogMessage()), 10_000));
        ShadowDialog.getLatestDialog().dismiss();

        // the access request from another row (Staff Page, module 1001): the e-mail checked, the request kept
        device.current = staffServices;
        device.clickText("Staff Page");
        // The instance check waits for a new group login screen rather than matching the earlier
        // one still held in groupLogin.
        assertTrue(device.runUntil(() -> device.current instanceof CommonGroupLogin && device.current != groupLogin, 10_000));
        device.clickText("Get Access");
        assertTrue(device.runUntilScreen(CommonAccessPageActivity.class, 10_000));
        requestAccess("Sam", "Reed", "sam-at-example");
        assertTrue(device.runUntil(() -> "Improper format for email address. Please correct and resend.".equals(dialogMessage()), 10_000));
        ShadowDialog.getLatestDialog().dismiss();
        requestAccess("Sam", "Reed", "sam@example.org");
        assertTrue(device.runUntil(() -> "Your request has been sent".equals(dialogMessage()), 10_000));
        // The entry is looked up by request name. Its mid and email must match the second row's
        // module and the address that passed the format check.
        Map<String, String> request = StandInServer.POSTS.get("contactSubmit");
        assertEquals(List.of("1001", "sam@example.org"), List.of(request.get("mid"), request.get("email")));

        device.current = staffServices;
        device.clickText("Staff Page");
        assertTrue(device.runUntil(() -> device.current instanceof CommonGroupLogin && device.current != groupLogin, 10_000));
        ((EditText) device.find(R.id.common_login_password)).setText("staff2024");
        device.click(R.id.tv_common_login_submit);
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000)); // the module's address passed on
        WebView page = (WebView) device.find(R.id.webview_main_webview);
        String visit = "https://localhost:18443/pages/visit.html";
        // The page is checked through the WebView shadow's last loaded URL, and the test waits
        // because loading follows the start of the screen.
        assertTrue(device.runUntil(() -> visit.equals(shadowOf(page).getLastLoadedUrl()), 10_000));

        device.current = main;
        device.tapModule("Staff Services");
        // The module is reopened rather than reused, and the new SubModuleGeneric must differ from
        // staffServices, so the check runs on a fresh screen.
        assertTrue(device.runUntil(() -> device.current instanceof SubModuleGeneric && device.current != staffServices
                && device.texts().contains("Staff Terms"), 10_000));
        device.clickText("Staff Terms"); // the stored group login passes on
        // The result is kept and asserted with the current screen's class and texts as the
        // message, so a failure shows where the flow stopped.
        boolean terms = device.runUntilScreen(TermOfUse.class, 10_000);
        assertTrue(device.current.getClass().getSimpleName() + " " + device.texts(), terms);
    }

    /** The access request form: the names and e-mail entered, then sent. */
    private void requestAccess(String firstName, String lastName, String email) {
        ((EditText) device.find(R.id.common_access_firstname)).setText(firstName);
        ((EditText) device.find(R.id.common_access_lastname)).setText(lastName);
        ((EditText) device.find(R.id.common_access_email)).setText(email);
        device.click(R.id.common_access_submit);
    }

    /**
     * Returns the latest dialog's text only while that dialog is showing. It returns null when
     * there is no dialog, when it has been dismissed, or when it has no standard message view, so
     * callers can poll it inside a wait.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}

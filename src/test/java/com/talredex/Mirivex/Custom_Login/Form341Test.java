package com.talredex.Mirivex.Custom_Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Contact.Activity.ContactForm341;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.StandInServer;

/**
 * Form 341 (module 81) from its tile: the login screen's help link, a password the stand-in refuses and one it
 * accepts, the form with the squadron picker, the code's message for missing fields, the post; then the tile
 * again opens the form at once (the password is remembered).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Form341Test {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void loginFormAndRememberedPassword() {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Form 341");
        assertTrue(device.runUntilScreen(Login431.class, 10_000));
        Login431 login = (Login431) device.current;
        // The help link is tapped only once the screen has its login URL.
        assertTrue(device.runUntil(() -> login.getLoginUrl() != null, 10_000));

        device.click(R.id.common_login341_help_text);
        assertTrue(device.runUntilScreen(URLWebViewAPI.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("url"));
        // The driver is pointed back at the login screen after the help page opened.
        device.current = login;

        ((EditText) device.find(R.id.common_login_password)).setText("wrong");
        device.click(R.id.tv_common_login341_submit);
        assertTrue(device.runUntil(() -> "Login Failed, Please try again!".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        ((EditText) device.find(R.id.common_login_password)).setText("squadron341");
        device.click(R.id.tv_common_login341_submit);
        assertTrue(device.runUntilScreen(ContactForm341.class, 10_000));
        ContactForm341 form = (ContactForm341) device.current;

        device.click(R.id.tv_submit);
        // A short run lets the dialog appear; its message is then checked at once.
        device.run(100);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please fill all required fields", message.getText().toString());

        text(R.id.edit_first_name, "Casey");
        text(R.id.edit_last_name, "Moreno");
        text(R.id.edit_excellence_discrepancy, "Helped at the fair");
        text(R.id.edit_email, "casey@example.org");
        text(R.id.edit_reported_by, "Sgt. Hill");
        // The organization field opens a popup window, not a new screen, so it is reached through
        // the application shadow's latest popup.
        device.click(R.id.edit_organization);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView squadrons = popup.getContentView().findViewById(R.id.dialog_recycler_view);
        // Waits for all three squadron rows to be laid out.
        assertTrue(device.runUntil(() -> squadrons.getChildCount() == 3, 5_000));
        // The second row is Bravo Squadron; the post carries its id "12", not its name.
        AppDriver.click(squadrons.getChildAt(1));
        assertEquals("Bravo Squadron", ((EditText) device.find(R.id.edit_organization)).getText().toString());

        device.click(R.id.tv_submit);
        // A successful submit finishes the form.
        assertTrue(device.runUntil(form::isFinishing, 10_000));
        assertEquals("Your information has been successfully submitted.", ShadowToast.getTextOfLatestToast());
        Map<String, String> post = StandInServer.POSTS.get("form341post");
        assertEquals("12", post.get("squadrons"));
        assertEquals("Casey", post.get("firstname"));
        // The post carries the module id 81 as mid.
        assertEquals("81", post.get("mid"));
        // The accepted password is kept in the ChecklistName preferences under pwd_login341.
        assertEquals("squadron341", form.getSharedPreferences("ChecklistName", Context.MODE_PRIVATE)
                .getString("pwd_login341", null));

        device.current = main;
        device.tapModule("Form 341");
        // The second tap must open a new form instance directly, skipping the login screen.
        assertTrue(device.runUntil(() -> device.current instanceof ContactForm341 && device.current != form, 10_000));
    }

    /**
     * Sets the text directly on the view, which must be an EditText.
     */
    private void text(int id, String text) {
        ((EditText) device.find(id)).setText(text);
    }
}

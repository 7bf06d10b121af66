package com.talredex.Mirivex.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Contact.Activity.ActivityReferralOptions;
import com.talredex.Mirivex.Contact.Activity.RecruitingActivity;
import com.talredex.Mirivex.Contact.Activity.RecruitingFlightActivity;
import com.talredex.Mirivex.Contact.Activity.RecruitingLoginActivity;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.StandInServer;

/**
 * Recruiting (module 88) from its tile: the recruiter's login checked by the stand-in's recruiting API, the
 * flight chosen from its flight list, the lead form with the state and lead source pickers, the lead the API
 * receives, and the logout back to the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecruitingTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void loginFlightLeadAndLogout() {
        device.skipToMainScreen("News");
        device.tapModule("Recruiting");
        // Each runUntil and runUntilScreen call gives the step a limit and fails the assertion if
        // the condition is not met within it.
        assertTrue(device.runUntilScreen(RecruitingLoginActivity.class, 10_000));
        device.click(R.id.tv_login);
        // With both fields still empty, the toast is checked right after the click, without
        // running the driver.
        assertEquals("Please fill mandatory fields.", ShadowToast.getTextOfLatestToast());
        text(R.id.et_username, "student");
        text(R.id.et_password, "wrong");
        device.click(R.id.tv_login);
        assertTrue(device.runUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        text(R.id.et_password, "mirivex1");
        device.click(R.id.tv_login);

        assertTrue(device.runUntilScreen(RecruitingFlightActivity.class, 10_000));
        // The flight screen is used only once its next button can be found.
        assertTrue(device.runUntil(() -> device.find(R.id.tv_next) != null, 10_000));
        device.click(R.id.layout_flight);
        pick("B Flight - Trenton");
        // The picked option's text is shown in tv_select_flight.
        assertEquals("B Flight - Trenton", ((TextView) device.find(R.id.tv_select_flight)).getText().toString());
        text(R.id.et_name, "Sgt. Ortiz");
        device.click(R.id.tv_next);

        assertTrue(device.runUntilScreen(RecruitingActivity.class, 10_000));
        device.click(R.id.layout_state);
        pick("New York");
        device.click(R.id.layout_lsc);
        pick("Web site");
        assertEquals("Web site", ((TextView) device.find(R.id.tv_select_lsc)).getText().toString());
        text(R.id.et_first_name, "Jo");
        text(R.id.et_last_name, "Park");
        text(R.id.et_email, "jo@example.org");
        device.click(R.id.tv_submit);
        assertTrue(device.runUntil(() -> "Lead submitted.".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        Map<String, String> lead = StandInServer.POSTS.get("recruitingApi");
        // The pickers show names but post codes: "New York" arrives as "NY" and "Web site" as
        // "WEB".
        assertEquals("NY", lead.get("state"));
        assertEquals("WEB", lead.get("leadsourcecode"));
        assertEquals("B Flight - Trenton", lead.get("flight"));
        assertEquals("Sgt. Ortiz", lead.get("recruiter"));
        assertEquals("r-student", lead.get("uid"));

        device.click(R.id.common_topbar_righttext); // Logout
        assertTrue(device.runUntilScreen(RecruitingLoginActivity.class, 10_000));
        // After logout the stored recruiting uid reads as the empty string.
        assertEquals("", DataManager.getInstance().getString("key_recruiting_uid"));
    }

    /** On the option picker: taps the row showing the text and hands the choice back. */
    private void pick(String option) {
        assertTrue(device.runUntilScreen(ActivityReferralOptions.class, 10_000));
        // The picker's list is found by searching the current screen's whole view tree.
        RecyclerView list = recycler(device.current.getWindow().getDecorView());
        // Rows may not be bound yet when the screen opens, so the test waits until row finds a
        // match.
        assertTrue(device.runUntil(() -> row(list, option) != null, 10_000));
        AppDriver.click(row(list, option));
        device.returnResult();
    }

    /**
     * Scans only the rows currently attached to the list and compares their title text exactly; it
     * returns null when none matches, which the wait in pick treats as not ready yet.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.links_row_title);
            if (text.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first RecyclerView found, checking a view before its
     * children, and null if the tree holds none.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly on the view, which must be an EditText.
     */
    private void text(int id, String text) {
        ((EditText) device.find(id)).setText(text);
    }
}

/*
 * Runs the tip line end to end on one Robolectric device through AppDriver. It files a named
 * report with a video attached, then files an anonymous one, and finally reads back what
 * StandInServer recorded for the anonymous post. The landing screen and its category list are
 * captured once and reused for the second report, so the second half depends on the first having
 * returned to that landing screen.
 */
package com.talredex.Mirivex.tipline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.server.StandInServer;

/**
 * The tip line (module 85) from its tile: the stand-in's categories; a report with the US phone formatter and a
 * video from the library (a multipart post), sent once the stand-in answers success; then an anonymous report
 * (the user's details hidden) whose fields the stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TipLineTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void categoriesAndReports() throws Exception {
        device.skipToMainScreen("News");
        device.tapModule("Tip Line");
        assertTrue(device.runUntilScreen(TiplineLanding.class, 10_000));
        TiplineLanding landing = (TiplineLanding) device.current;
        RecyclerView categories = (RecyclerView) device.find(R.id.tipline_recyclerview);
        // The wait lets the category rows fill in before any is looked up; any count other than 3
        // fails once 10_000 passes.
        assertTrue(device.runUntil(() -> categories.getChildCount() == 3, 10_000));
        AppDriver.click(category(categories, "Bullying"));
        assertTrue(device.runUntilScreen(Activity_TipLine_Report.class, 10_000));
        Activity_TipLine_Report report = (Activity_TipLine_Report) device.current;
        assertTrue(device.texts().contains("Bullying"));

        text(R.id.tipline_user_firstname, "Kim");
        text(R.id.tipline_user_lastname, "Doe");
        text(R.id.tipline_user_phone, "5550100199");
        // setText fires the field's text watchers, so the ten digits come back formatted in 3-3-4
        // groups: 5550100199 becomes (555) 010-0199.
        assertEquals("(555) 010-0199", ((EditText) device.find(R.id.tipline_user_phone)).getText().toString());
        text(R.id.tipline_user_email, "kim@example.org");
        text(R.id.et_tipline_description, "Seen near the gym");
        device.click(R.id.tv_tipline_video);
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_btn_library));
        // The library button starts a GET_CONTENT picker for a result, and the test takes that
        // intent so it can answer it itself.
        Intent pick = shadowOf(report).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is 2048 zero bytes in the report's cache directory; its content is never
        // checked, only that it gets attached.
        File video = new File(report.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[2048]);
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The detach icon appears only once the returned Uri has been taken as an attachment.
        assertEquals(View.VISIBLE, device.find(R.id.iv_tipline_detach_image).getVisibility());
        device.click(R.id.tv_tipline_submit);
        // Submitting waits on the server's answer, so the test polls for up to 15_000 until the
        // screen finishes, then checks the toast.
        assertTrue(device.runUntil(report::isFinishing, 15_000));
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());

        // The finished report was still the driver's current screen, so this points find and click
        // back at the landing list.
        device.current = landing;
        AppDriver.click(category(categories, "Safety concern"));
        // The extra check skips the finished first report in case it is still current when polling
        // starts.
        assertTrue(device.runUntil(() -> device.current instanceof Activity_TipLine_Report && device.current != report, 10_000));
        Activity_TipLine_Report anonymous = (Activity_TipLine_Report) device.current;
        ((CheckBox) device.find(R.id.chk_anonymouos)).setChecked(true);
        // Checking the anonymous box hides the whole user-details block.
        assertEquals(View.GONE, device.find(R.id.reporting_user_desc).getVisibility());
        text(R.id.et_tipline_description, "Broken light in the car park");
        device.click(R.id.tv_tipline_submit);
        assertTrue(device.runUntil(anonymous::isFinishing, 15_000));
        // POSTS holds the fields of the last post sent to each endpoint name.
        Map<String, String> post = StandInServer.POSTS.get("tipline_contact_post_feed");
        assertEquals("Broken light in the car park", post.get("comments"));
        // The post carries the category's value, not its title.
        assertEquals("2", post.get("issuecategory"));
        assertEquals("Public", post.get("emailtype"));
        // With anonymous set, firstname is still sent, as an empty string rather than left out.
        assertEquals("", post.get("firstname"));
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, and the matching title view
     * itself is returned for clicking. A missing title fails the test with its name.
     */
    private static View category(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tipline_row_title);
            if (title.equals(row.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no category " + title);
    }

    private void text(int id, String text) {
        ((EditText) device.find(id)).setText(text);
    }
}

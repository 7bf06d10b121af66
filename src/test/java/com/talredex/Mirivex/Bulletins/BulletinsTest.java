package com.talredex.Mirivex.Bulletins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Bulletins.Activity.BulletinsCategories;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Bulletins.Activity.BulletinsDetails;
import com.talredex.Mirivex.Bulletins.Activity.CustomBulletinsCategory;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Staff Bulletins (protected) and Bulletin Feeds from the main screen, on the stand-in's bulletins feeds
 * (stubs/data/bulletinsFeed*, bulletinscategory): the list with unread dots, a bulletin's detail and its
 * attachment, the category filter, the feed categories (an empty feed shows the screen's message), and the
 * home badges (none for the module seen once every bulletin is read; one for a module not opened yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BulletinsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void listDetailsCategoriesFeedsAndBadge() {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        assertTrue(badgeShown("Staff Bulletins"));
        device.tapModule("Staff Bulletins");
        device.runUntil(() -> device.find(R.id.common_login_username) != null, 10_000);
        ((EditText) device.find(R.id.common_login_username)).setText("student");
        ((EditText) device.find(R.id.common_login_password)).setText("mirivex1");
        device.click(R.id.tv_common_login_submit);
        assertTrue(device.runUntilScreen(Bulletins.class, 10_000));
        Activity list = device.current;
        device.waitForTexts("Staff meeting", "Exam timetable", "Categories");
        assertNotNull(dot("Staff meeting").getDrawable()); // unread

        device.clickText("Staff meeting");
        assertNull(dot("Staff meeting").getDrawable()); // read
        assertTrue(device.runUntilScreen(BulletinsDetails.class, 10_000));
        device.runUntil(() -> shadowOf((WebView) device.find(R.id.bulletins_details_webview)).getLastLoadDataWithBaseURL() != null, 5_000);
        assertTrue(shadowOf((WebView) device.find(R.id.bulletins_details_webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>Staff meeting in the main hall at 15:00.</p>"));

        // the category filter: Exams keeps its bulletin, whose attachment opens in the in-app browser
        device.chooseCategory(list, BulletinsCategories.class, new String[]{"Staff", "Exams"}, "Exams", Bulletins.class);
        device.waitForTexts("Exam timetable");
        assertFalse(device.texts().contains("Staff meeting"));
        device.clickText("Exam timetable");
        assertTrue(device.runUntilScreen(BulletinsDetails.class, 10_000));
        device.waitForTexts("Timetable");
        device.clickText("Timetable");
        assertTrue(device.runUntilScreen(URLWebViewAPI.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Url"));

        // everything read: leaving the list marks all read
        device.current = list;
        device.click(R.id.common_topbar_leftarrow);
        assertTrue(RuntimeEnvironmentPrefs.allRead());
        device.launch(Mirivex.class);
        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 30_000));
        device.waitForTexts("Staff Bulletins");
        // the open arc keeps the badges it was drawn with (nothing redraws it on return); Switch view and back
        // draws it anew: the module seen with every bulletin read has no badge
        device.click(R.id.vertical_toggle_Button);
        assertTrue(device.runUntil(() -> device.find(R.id.ui_list) != null && device.find(R.id.rv_arc) == null, 5_000));
        device.click(R.id.vertical_toggle_Button);
        assertTrue(device.runUntil(() -> device.find(R.id.rv_arc) != null, 5_000));
        assertFalse(badgeShown("Staff Bulletins"));
        assertTrue(badgeShown("Polls")); // not opened yet

        // Bulletin Feeds opens on the feed categories; a feed lists its own bulletins
        device.tapModule("Bulletin Feeds");
        assertTrue(device.runUntilScreen(CustomBulletinsCategory.class, 10_000));
        Activity feeds = device.current;
        device.waitForTexts("Staff", "Exams");
        device.clickText("Staff");
        assertTrue(device.runUntilScreen(Bulletins.class, 10_000));
        device.waitForTexts("Staff meeting");
        assertFalse(device.texts().contains("Exam timetable"));

        // a feed without bulletins: the screen's own message
        device.current = feeds;
        device.clickText("Exams");
        assertTrue(device.runUntil(() -> device.current instanceof Bulletins
                && device.current.getIntent().getStringExtra("feedId").equals("2"), 10_000));
        device.waitForTexts("No bulletins available.");
    }

    private ImageView dot(String title) {
        ListView rows = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView label = row.findViewById(R.id.bulletins_row_title);
            if (label != null && title.contentEquals(label.getText())) {
                return row.findViewById(R.id.bulletins_row_dot);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Whether the main screen's arc shows the module's badge (scrolling the arc to it). */
    private boolean badgeShown(String module) {
        return device.arcItem(module).findViewById(R.id.iv_arc_notification).getVisibility() == View.VISIBLE;
    }

    private static final class RuntimeEnvironmentPrefs {
        static boolean allRead() {
            return org.robolectric.RuntimeEnvironment.getApplication()
                    .getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).getBoolean("bulletins_all_read", false);
        }
    }
}

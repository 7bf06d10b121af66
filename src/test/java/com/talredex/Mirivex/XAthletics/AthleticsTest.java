/*
 * Walks the enhanced Athletics module from the main screen. It covers the landing list, each way a
 * sport row can open (news, schedule, roster, photo grid), the headlines, the combined schedule,
 * directions handed to maps and the campus chooser. Earlier screens are reached by setting
 * AppDriver's current activity back to a kept landing or sports activity. Each step waits through
 * runUntil on the activity type plus a text from the served data.
 */
package com.talredex.Mirivex.XAthletics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Mirivex.XAthletics.Activity.SportsHeadlines;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.AthleticsDirections;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/**
 * Athletics (enhanced): the landing's rows from the sub-module config; the sports list with a sport's news, a story
 * and its schedule, a sport's own schedule, a sport's roster and a sport's photos; the headlines and a story; the combined schedule;
 * directions handing the place to maps; the campus chooser, after which the sports list is the chosen campus's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AthleticsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void landingSportsHeadlinesScheduleAndDirections() {
        device.skipToMainScreen("News");
        device.tapModule("Athletics");
        // Both the activity type and a row label are awaited, since the landing can be current
        // before its rows are filled.
        assertTrue(device.runUntil(() -> device.current instanceof AthleticsLanding && device.texts().contains("Directions"), 10_000));
        Activity landing = device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Campuses"), 10_000));
        // Rows are counted only after the Campuses text is present and settle has run on the
        // landing's root view, so the counts come from a filled list.
        AppDriver.settle(landing.getWindow().getDecorView());
        for (String row : new String[] {"Sports", "Sports Headlines", "All games", "Directions"}) {
            assertEquals(row, 1, Collections.frequency(device.texts(), row)); // each row once, the campuses in
        }
        device.assertReadable("Sports");

        device.clickText("Sports");
        assertTrue(device.runUntil(() -> device.current instanceof Athletics && device.texts().contains("Basketball"), 10_000));
        Activity sports = device.current;
        // Soccer has news, so its row opens SportsNews, and that screen's top bar right text leads
        // on to that sport's schedule.
        device.tapRow("Soccer");
        assertTrue(device.runUntil(() -> device.current instanceof SportsNews && device.texts().contains("Soccer captain named"), 10_000));
        assertTrue(device.texts().contains("Schedule"));
        device.click(R.id.common_topbar_righttext); // Schedule
        assertTrue(device.runUntil(() -> device.current instanceof SportsSchedule && device.texts().contains("Soccer at Northfield"), 10_000));
        // a sport with no news opens its schedule: its games only
        device.current = sports;
        device.tapRow("Basketball");
        // The absent Soccer game shows that the schedule holds basketball games only, not the full
        // list.
        assertTrue(device.runUntil(() -> device.current instanceof SportsSchedule && device.texts().contains("Basketball vs Hillcrest")
                && !device.texts().contains("Soccer vs Lakeside"), 10_000));
        // a sport with a roster only shows its roster; one with photos only, its photos
        device.current = sports;
        device.tapRow("Cross country");
        // The roster is loaded as HTML into a web view, so its names are read through roster()
        // rather than texts().
        assertTrue(device.runUntil(() -> device.current instanceof SportsRoster
                && roster().contains("Ana Ruiz"), 10_000));
        device.current = sports;
        device.tapRow("Golf");
        // The grid count is inside the awaited condition, so it is read again until the grid holds
        // exactly one photo.
        assertTrue(device.runUntil(() -> device.current instanceof SportsImageGrid && device.texts().contains("Golf")
                && ((AdapterView<?>) device.find(R.id.xmultimedia_imagegrid_gridview)).getCount() == 1, 10_000));

        device.current = landing;
        device.clickText("Sports Headlines");
        assertTrue(device.runUntil(() -> device.current instanceof SportsHeadlines && device.texts().contains("Basketball season preview"), 10_000));
        // A headline tap opens the shared NewsDetails screen with that story's title.
        device.tapRow("Soccer wins the home opener");
        assertTrue(device.runUntil(() -> device.current instanceof NewsDetails && device.texts().contains("Soccer wins the home opener"), 10_000));

        device.current = landing;
        device.clickText("All games");
        // The combined schedule, opened from the landing, must show the basketball game too.
        assertTrue(device.runUntil(() -> device.current instanceof SportsSchedule && device.texts().contains("Basketball vs Hillcrest"), 10_000));

        device.current = landing;
        device.clickText("Directions");
        assertTrue(device.runUntil(() -> device.current instanceof AthleticsDirections && device.texts().contains("Main gym"), 10_000));
        device.tapRow("North field");
        // The row first raises a confirmation dialog, and only its positive button leads on to
        // maps.
        AlertDialog allow = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.click(allow.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's click arrives through the looper
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities.
        Intent maps = shadowOf(device.current.getApplication()).getNextStartedActivity();
        assertNotNull(maps);
        // The place name goes into q= unencoded, space included, after the latitude,longitude
        // pair.
        assertEquals("geo:40.7128,-74.0060?q=North field", maps.getData().toString());

        // the landing's campus chooser: the sports list then comes from the chosen campus
        device.current = landing;
        // The chooser uses the same top bar right text id, so the test waits until it is shown on
        // the landing before clicking.
        assertTrue(device.runUntil(() -> device.find(R.id.common_topbar_righttext).isShown()
                && device.texts().contains("Campuses"), 10_000));
        device.click(R.id.common_topbar_righttext);
        assertTrue(device.runUntil(() -> device.current instanceof AthleticsCampusChooser && device.texts().contains("South campus"), 10_000));
        device.tapRow("South campus");
        // Picking a campus returns to the very same landing instance, which is checked by
        // identity.
        assertTrue(device.runUntil(() -> device.current == landing && device.texts().contains("Directions"), 10_000));
        assertTrue(device.runUntil(() -> { // the campus's rows are rebuilt under a tap, or just before it: tap again
            // An AssertionError from clickText counts as a miss, and the outer runUntil tries
            // again within 20_000. A hit also needs a new Athletics screen within 5_000.
            try {
                device.clickText("Sports");
            } catch (AssertionError rebuilt) {
                return false;
            }
            return device.runUntil(() -> device.current instanceof Athletics && device.current != sports, 5_000);
        }, 20_000));
        // Rowing belongs only to the chosen campus, and device.current != sports rules out the
        // earlier list.
        assertTrue(device.runUntil(() -> device.current instanceof Athletics && device.current != sports
                && device.texts().contains("Rowing"), 10_000));
    }

    /**
     * Returns the HTML last loaded into the static page web view. Before any load it returns an
     * empty string, so contains just fails and the polling goes on.
     */
    private String roster() {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) device.find(R.id.webview_staticpage_webview)).getLastLoadDataWithBaseURL();
        return page == null ? "" : page.data;
    }
}

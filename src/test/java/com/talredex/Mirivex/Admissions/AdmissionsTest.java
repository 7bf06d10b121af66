/*
 * Walks the Admissions menu through the AppDriver rule as a user would, going from the main screen
 * into the counselor finder. It then runs a zip search, a location search, a refine search and a
 * region search, and checks each one by the names the resulting screen lists. The driver's current
 * field is the screen it reads and taps, so the test keeps screens in locals and puts them back
 * into current before starting the next search from them. Each wait is bounded at ten seconds and
 * asserted, so a screen that never appears fails the test instead of hanging.
 */
package com.talredex.Mirivex.Admissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.Admissions.Counselor.Activity.CounselorCustomSearch;
import com.talredex.Mirivex.Admissions.Counselor.Activity.CounselorDetails;
import com.talredex.Mirivex.Admissions.Counselor.Activity.CounselorSearchList;
import com.talredex.Mirivex.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Mirivex.Admissions.Counselor.Activity.RefineSearch;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Admissions menu (stubs/data/subModuleConfigFeed/m_22.xml) and its counselor finder: the counselors of the
 * counselor feed, a zip search, a location search and a refine search (answered by the findCounselorSubmit files
 * for the form fields sent), the details of a counselor, and the custom search by region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdmissionsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void findCounselorSearchesAndDetails() {
        // Both location permissions are granted before the app starts, as an installed app would
        // already hold them, for the location search further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        device.skipToMainScreen("News");
        device.tapModule("Admissions");
        assertTrue(device.runUntilScreen(AdmissionsLanding.class, 10_000));
        AdmissionsLanding menu = (AdmissionsLanding) device.current;
        // The wait lets the menu's rows appear before assertReadable checks that the Find a
        // Counselor text contrasts with its background at a ratio of at least 3.
        assertTrue(device.runUntil(() -> device.texts().contains("Counselors by Region"), 10_000));
        device.assertReadable("Find a Counselor");

        device.clickText("Find a Counselor");
        assertTrue(device.runUntilScreen(FindCounselor.class, 10_000));
        FindCounselor find = (FindCounselor) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Bo Kim"), 10_000));
        ((EditText) device.find(R.id.admissions_findcounselor_main_searchtext)).setText("10001");
        device.click(R.id.admissions_findcounselor_main_searchicon);
        assertTrue(device.runUntilScreen(CounselorSearchList.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Cy Diaz"), 10_000));
        // The zip search for 10001 lists Cy Diaz but not Bo Kim, whom the finder showed before the
        // search.
        assertFalse(device.texts().contains("Bo Kim"));
        device.clickText("Cy Diaz");
        assertTrue(device.runUntilScreen(CounselorDetails.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Cy Diaz"), 10_000));

        // Setting current only points the driver's lookups and taps at the finder screen; it does
        // not resume or reorder any activity.
        device.current = find;
        device.click(R.id.admissions_findcounselor_main_searchGps);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fix is simulated on both the GPS provider and the network provider, so whichever one
        // the app listens to receives it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider); // the device's position: the acquirer takes the first fix
            here.setLatitude(40.5);
            here.setLongitude(-74.25);
            here.setAccuracy(10);
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(here);
        }
        // The location search opens a single counselor's details rather than a list, and here that
        // counselor is Bo Kim.
        assertTrue(device.runUntil(() -> device.current instanceof CounselorDetails && device.texts().contains("Bo Kim"), 10_000));

        device.current = find;
        device.click(R.id.admissions_findcounselor_main_advancedButton);
        assertTrue(device.runUntilScreen(RefineSearch.class, 10_000));
        ((EditText) device.find(R.id.admissions_refinesearch_state)).setText("NJ");
        device.click(R.id.admissions_refinesearch_search);
        assertTrue(device.runUntilScreen(CounselorSearchList.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Bo Kim") && device.texts().contains("Cy Diaz"), 10_000));
        // Refining by the state NJ keeps Bo Kim and Cy Diaz and drops Ann Lee.
        assertFalse(device.texts().contains("Ann Lee"));

        device.current = menu;
        device.clickText("Counselors by Region");
        // The region row opens a second FindCounselor, told apart from the first by identity and
        // by its By region label.
        assertTrue(device.runUntil(() -> device.current instanceof FindCounselor && device.current != find
                && device.texts().contains("By region"), 10_000));
        device.clickText("By region");
        assertTrue(device.runUntilScreen(CounselorCustomSearch.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("South"), 10_000));
        device.clickText("North");
        assertTrue(device.runUntilScreen(CounselorSearchList.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Ann Lee") && device.texts().contains("Cy Diaz"), 10_000));
        // Picking North lists Ann Lee and Cy Diaz and leaves out Bo Kim.
        assertFalse(device.texts().contains("Bo Kim"));
    }
}

/*
 * Drives the app through the staff directory as a user would, from the main screen's tile through
 * login, lists, details and filter. At each step it asserts the screen, and the intents, toasts
 * and contact writes that the taps produce. The AppDriver rule handles the screens, and
 * device.current names the activity its finds and clicks act on. So whenever the test goes back to
 * an earlier screen, it sets device.current to an activity it kept. The private helpers read and
 * tap rows of the shared list view by their title text.
 */
package com.talredex.Mirivex.Directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Custom_Login.CustomDirectoryLogin;
import com.talredex.Mirivex.Directory.Activity.ContactDetails;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.Directory.Activity.DirectoryCategory;
import com.talredex.Mirivex.Directory.Activity.DirectoryFilterActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory from the Staff Directory tile (custom login, module 84): a login the stand-in refuses and one it
 * accepts, the user's categories, the list of a category with its search, a contact's details (dial, mail, map,
 * web, add to contacts), the category filter; then the tile again skips the form (stored credentials), and the
 * public Directory tile (15) lists everyone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DirectoryTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void loginCategoriesListDetailsAndFilter() {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is kept so the second half can tap the tiles again from it.
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Staff Directory");
        assertTrue(device.runUntilScreen(CustomDirectoryLogin.class, 10_000));
        ((EditText) device.find(R.id.common_login_username)).setText("staff");
        ((EditText) device.find(R.id.common_login_password)).setText("wrong");
        device.click(R.id.tv_common_login_submit);
        // A refused login leaves the form open and shows only a toast, so the wait is on the
        // latest toast's text.
        assertTrue(device.runUntil(() -> "Login Failed, Please try again!".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        ((EditText) device.find(R.id.common_login_password)).setText("mirivex2");
        device.click(R.id.tv_common_login_submit);

        assertTrue(device.runUntilScreen(DirectoryCategory.class, 10_000));
        // Order matters: the categories appear as Faculty, then Staff.
        assertEquals(List.of("Faculty", "Staff"), rows());
        click("Faculty");
        assertTrue(device.runUntilScreen(Directory.class, 10_000));
        // The list screen is kept because the filter is opened from it after the detail screen has
        // taken over.
        Directory directory = (Directory) device.current;
        assertTrue(device.runUntil(() -> rows().equals(List.of("Ada Byrne", "Omar Haddad")), 10_000));
        ((EditText) device.find(R.id.directory_search_text)).setText("ada");
        // The lower-case query "ada" still matches "Ada Byrne", and "Omar Haddad" drops out.
        assertTrue(device.runUntil(() -> rows().equals(List.of("Ada Byrne")), 5_000));

        click("Ada Byrne");
        assertTrue(device.runUntilScreen(ContactDetails.class, 10_000));
        assertTrue(device.texts().containsAll(List.of("Ada Byrne", "Mathematics Teacher", "(555) 010-0123")));
        // with no phone line the row dials, not its number (a long press copies that): the unit's ISD (0) goes first
        AppDriver.click(row(R.id.directory_contactmain_phonetablelayout).findViewById(R.id.input_label));
        // Traced: the shown (555) 010-0123 becomes the digits 5550100123, which gives
        // tel:05550100123.
        assertEquals("tel:05550100123", shadowOf(app).getNextStartedActivity().getData().toString());
        AppDriver.click(row(R.id.directory_contactmain_emailtablelayout).findViewById(R.id.directory_contactrow_field_value));
        // The started intent carries the mail intent in its EXTRA_INTENT, as a chooser does, so
        // the address is read from the wrapped intent.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ada.byrne@mirivex.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        AppDriver.click(row(R.id.directory_contactmain_addresstablelayout));
        // The address lines are joined by newlines and URI-encoded into the geo query: spaces
        // become %20, line breaks %0A and the comma %2C.
        assertEquals("geo:0,0?q=1%20College%20Road%0ARoom%20204%0AMirivex%20NJ%2C%2008001",
                shadowOf(app).getNextStartedActivity().getData().toString());
        // Registers an activity that answers https view intents, so the website row's intent has a
        // handler to resolve to.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW); // a browser on the device
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        AppDriver.click(row(R.id.directory_contactmain_websitelayout).findViewById(R.id.directory_contactrow_field_value));
        assertEquals("https://localhost:18443/pages/visit.html", shadowOf(app).getNextStartedActivity().getDataString());
        // Both contact permissions are granted before the add button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        device.click(R.id.directory_contactmain_addcontact);
        assertEquals("Contact Added!", ShadowToast.getTextOfLatestToast());
        // Adding the contact records six provider operations under the contacts authority; only
        // their count is checked, not their content.
        assertEquals(6, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());

        // Points the driver back at the kept list screen, whose top bar holds the Filter button.
        device.current = directory;
        device.click(R.id.common_topbar_righttext); // Filter
        assertTrue(device.runUntilScreen(DirectoryFilterActivity.class, 10_000));
        assertTrue(device.runUntil(() -> rows().equals(List.of("Faculty", "Staff")), 10_000));
        click("Staff");
        device.click(R.id.common_topbar_lefttext); // Done
        device.returnResult();
        ((EditText) device.find(R.id.directory_search_text)).setText("");
        assertTrue(device.runUntil(() -> rows().equals(List.of("Lena Fischer")), 10_000));

        device.current = main;
        device.tapModule("Staff Directory"); // stored credentials: no form
        // The instanceof check comes first, so rows() is read only once the category screen is
        // current; two rows mean the categories loaded without a login form.
        assertTrue(device.runUntil(() -> device.current instanceof DirectoryCategory && rows().size() == 2, 10_000));
        device.current = main;
        device.tapModule("Directory");
        // Requiring a Directory other than the kept one makes the wait end only on the screen the
        // public tile opens, which lists all three contacts in this order.
        boolean everyone = device.runUntil(() -> device.current instanceof Directory && device.current != directory
                && rows().equals(List.of("Ada Byrne", "Omar Haddad", "Lena Fischer")), 10_000);
        // The failure message names the current screen and its texts.
        assertTrue(device.current.getClass().getSimpleName() + " " + device.texts(), everyone);
    }

    /** The first row of a contact details table. */
    private View row(int table) {
        return ((TableLayout) device.find(table)).getChildAt(0);
    }

    private ListView list() {
        // The list view is looked up again on each call, so it always belongs to whichever screen
        // is current.
        return (ListView) device.find(R.id.common_baseretreivelistactivity_list);
    }

    /** The titles of the list's rows (the search header aside). */
    private List<String> rows() {
        // A ListView's getChildCount counts only the rows laid out on screen, so rows() and
        // click(...) see just those; rows without a title view are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = title(list().getChildAt(i));
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    private static TextView title(View row) {
        TextView t = row.findViewById(R.id.moda_row_title);
        // Rows use one of two layouts, so the title is looked up under moda_row_title first and
        // links_row_title second; null means the row has neither.
        return t != null ? t : row.findViewById(R.id.links_row_title);
    }

    private void click(String text) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = title(list.getChildAt(i));
            // The match is exact and case-sensitive, and only the first matching row is tapped.
            if (title != null && text.equals(title.getText().toString())) {
                AppDriver.click(list.getChildAt(i));
                return;
            }
        }
        // If no visible row matches, the test fails with the text it looked for.
        throw new AssertionError("no row " + text);
    }
}

/*
 * Drives the Library module from the main screen: the minimum search length message, a search and
 * its results list, a second search from the results screen, a book's details, the hours screen
 * and the contact screen with its dialling phone row. The landing activity is kept and restored to
 * device.current so that each later branch starts from the menu.
 */
package com.talredex.Mirivex.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Library.Activity.LibraryBookDetails;
import com.talredex.Mirivex.Library.Activity.LibraryContact;
import com.talredex.Mirivex.Library.Activity.LibraryHours;
import com.talredex.Mirivex.Library.Activity.LibraryLanding;
import com.talredex.Mirivex.Library.Activity.LibrarySearchResults;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The Library module (stubs/data/subModuleConfigFeed/m_23.xml): a short search gets the code's message, a search
 * lists the stand-in's books (librarySearchSubmit.xml), the results' button searches again and a book opens its details; the hours
 * (libraryHoursFeed.xml) and the contact (libraryContact.xml, whose phone dials).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void searchHoursAndContact() {
        device.skipToMainScreen("News");
        device.tapModule("Library");
        assertTrue(device.runUntilScreen(LibraryLanding.class, 10_000));
        // Kept so the hours and contact steps can return to the menu after the results and details
        // screens have taken device.current.
        LibraryLanding menu = (LibraryLanding) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Library Hours"), 10_000));
        device.assertReadable("Library Hours");

        EditText search = (EditText) device.find(R.id.library_landing_searchtext);
        // Two characters is below the three-character minimum, so the search stays on this screen
        // and only shows a toast.
        search.setText("ab");
        device.click(R.id.library_landing_searchicon);
        assertEquals("Please enter 3 or more characters to search", ShadowToast.getTextOfLatestToast());
        search.setText("time");
        device.click(R.id.library_landing_searchicon);
        assertTrue(device.runUntilScreen(LibrarySearchResults.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("The Selfish Gene"), 10_000));
        // the results' own search button searches again
        ListView books = (ListView) device.find(R.id.library_searchresults_main_list);
        // The adapter instance is remembered because a new search installs a new adapter, and that
        // change of identity is the signal that the results reloaded.
        Object shown = books.getAdapter();
        ((EditText) device.find(R.id.library_searchresults_main_searchtext)).setText("gene");
        device.click(R.id.library_searchresults_main_searchicon);
        // The check compares references, not contents, so it also passes when the new results are
        // the same books.
        assertTrue(device.runUntil(() -> books.getAdapter() != shown, 10_000));
        device.clickText("A Brief History of Time");
        assertTrue(device.runUntilScreen(LibraryBookDetails.class, 10_000));
        assertTrue(device.texts().contains("Stephen Hawking"));
        assertTrue(device.texts().contains("Available"));

        // Returns to the kept landing screen, since device.current is still the book details.
        device.current = menu;
        device.clickText("Library Hours");
        assertTrue(device.runUntilScreen(LibraryHours.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Reading Room"), 10_000));

        device.current = menu;
        device.clickText("Contact the Library");
        assertTrue(device.runUntilScreen(LibraryContact.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Main Library Desk"), 10_000));
        // The phone number is shown as tappable text and opens the dialler with a tel: URI.
        device.clickText("5550160");
        assertEquals("tel:5550160", device.untilOtherApp(Intent.ACTION_DIAL, 5_000).getDataString());
    }
}

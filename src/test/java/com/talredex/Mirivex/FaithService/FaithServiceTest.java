/*
 * Visits each entry of the Faith Service landing and checks the screen it opens. Where it applies,
 * it also checks a detail screen, a playing podcast, a web page or a dial intent. The landing
 * activity is kept, and open(...) points the driver back at it before each row. That way every
 * sub-module starts from the landing, whatever screen the previous step left current. shows(...)
 * tells the podcast button's play image from its pause image by comparing drawable constant
 * states.
 */
package com.talredex.Mirivex.FaithService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.FaithService.Activity.DailyReadings;
import com.talredex.Mirivex.FaithService.Activity.DailyReadingsDetails;
import com.talredex.Mirivex.FaithService.Activity.FaithContact;
import com.talredex.Mirivex.FaithService.Activity.FaithContactList;
import com.talredex.Mirivex.FaithService.Activity.FaithPrayer;
import com.talredex.Mirivex.FaithService.Activity.FaithSaint;
import com.talredex.Mirivex.FaithService.Activity.FaithScheduleDetails;
import com.talredex.Mirivex.FaithService.Activity.FaithServiceLanding;
import com.talredex.Mirivex.FaithService.Activity.PrayerDetails;
import com.talredex.Mirivex.FaithService.Activity.ReligiousBooksActivity;
import com.talredex.Mirivex.FaithService.Activity.SaintDetails;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The Faith Service module (35) from its tile: the landing's sub-modules from the stand-in's config, and each one
 * on the stand-in's feeds: prayers and a prayer's text, daily podcasts and readings with a reading's detail,
 * religious books (a text book, a linked one), the saint of the day and the saint list, the campus ministers'
 * cards, and the contact list with a contact's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaithServiceTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void landingAndEachSubModule() {
        // Registers the podcast URL with the shadow media player, with a 60_000 duration and no
        // preparation delay, so the player has media info for that source when the podcast starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://localhost:18443/pages/homily.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        device.skipToMainScreen("News");
        device.tapModule("Faith Service");
        assertTrue(device.runUntilScreen(FaithServiceLanding.class, 10_000));
        // Kept so every later step can start again from the landing.
        Activity landing = device.current;
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Prayers", "Daily Readings",
                "Saint of the Day", "Saints", "Religious Books", "Campus Ministers", "Ministry Contacts")), 10_000));

        open(landing, "Prayers", FaithPrayer.class, "Morning Prayer");
        device.clickText("Evening Prayer");
        assertTrue(device.runUntilScreen(PrayerDetails.class, 10_000));
        assertTrue(device.texts().contains("Keep us in peace this night."));

        open(landing, "Daily Readings", DailyReadings.class, "Homily for Sunday");
        device.click(R.id.faithservice_podcast_play); // the podcast plays: its button shows pause, then play again
        // Playing swaps the button's background to the pause image; a second tap brings back the
        // play image.
        assertTrue(device.runUntil(() -> shows(R.id.faithservice_podcast_play, R.drawable.faithservice_pausebutton), 10_000));
        device.click(R.id.faithservice_podcast_play);
        assertTrue(device.runUntil(() -> shows(R.id.faithservice_podcast_play, R.drawable.faithservice_playbutton), 10_000));
        // Readings is on the same screen as the podcast, so the wait is for its first entry rather
        // than for a new screen.
        device.clickText("Readings");
        assertTrue(device.runUntil(() -> device.texts().contains("First Reading"), 10_000));
        device.clickText("Gospel");
        assertTrue(device.runUntilScreen(DailyReadingsDetails.class, 10_000));
        assertTrue(device.texts().contains("Gospel"));

        open(landing, "Religious Books", ReligiousBooksActivity.class, "Book of Psalms");
        // Kept so the linked book can be opened after the text book's detail screen has taken
        // over.
        Activity books = device.current;
        device.clickText("Book of Psalms");
        assertTrue(device.runUntilScreen(PrayerDetails.class, 10_000));
        assertTrue(device.texts().contains("The Lord is my shepherd."));
        device.current = books;
        device.clickText("Online Library");
        assertTrue(device.runUntilScreen(URLWebViewAPI.class, 10_000));
        // The linked book opens the web view screen, with the address passed in its "Url" extra.
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Url"));

        device.current = landing;
        // This row opens a detail screen rather than a list, so it is tapped directly instead of
        // through open(...).
        device.clickText("Saint of the Day");
        assertTrue(device.runUntilScreen(SaintDetails.class, 10_000));
        assertTrue(device.texts().containsAll(List.of("Saint Agnes", "January 21, 2027")));
        device.click(R.id.common_topbar_righttext); // More
        // More leads from the day's saint to the full saint list.
        assertTrue(device.runUntilScreen(FaithSaint.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Saint Agnes", "Saint Francis de Sales")), 10_000));

        // The same list, this time opened from its own landing row.
        open(landing, "Saints", FaithSaint.class, "Saint Francis de Sales");
        device.clickText("Saint Francis de Sales");
        assertTrue(device.runUntilScreen(SaintDetails.class, 10_000));
        assertTrue(device.texts().contains("January 24, 2027"));

        open(landing, "Campus Ministers", FaithContact.class, "Father John Doe");
        assertTrue(device.texts().containsAll(List.of("Chaplain", "Chapel Office", "555-0120")));
        device.clickText("Call");
        // The dial URI keeps the dashes of the number as shown: tel:555-0120.
        assertEquals("tel:555-0120", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        open(landing, "Ministry Contacts", FaithContactList.class, "Sister Mary Roe");
        device.clickText("Deacon Sam Poe");
        // A contact in the list opens its schedule details screen.
        assertTrue(device.runUntilScreen(FaithScheduleDetails.class, 10_000));
        assertTrue(device.texts().contains("Deacon Sam Poe"));
    }

    /** Whether the button shows this image: the background that the code sets, with no image over it. */
    private boolean shows(int button, int image) {
        ImageView v = (ImageView) device.find(button);
        // Drawables loaded from one resource share a ConstantState, so equal states mean the
        // background is that resource; the null check makes sure no foreground image sits over it.
        return v.getDrawable() == null && v.getBackground().getConstantState() == device.current.getDrawable(image).getConstantState();
    }

    private void open(Activity landing, String row, Class<? extends Activity> screen, String shown) {
        // Resetting device.current first makes the click land on the landing's row even when a
        // deeper screen is current.
        device.current = landing;
        device.clickText(row);
        assertTrue(row, device.runUntilScreen(screen, 10_000));
        // The failure message lists the texts on screen, to show what loaded instead.
        assertTrue(row + ": " + device.texts(), device.runUntil(() -> device.texts().contains(shown), 10_000));
    }
}

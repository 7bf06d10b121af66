/*
 * Drives the Calendar module through AppDriver, the JUnit rule each test here uses to navigate,
 * wait and find views. Each step waits on the visible texts before it asserts. The test walks the
 * list, Today and Month tabs, then picks a category on a second screen and comes back to the same
 * Calendar instance, so the chosen filter has to hold after that return. It ends on an event's
 * details screen and checks that the main screen was never finished along the way.
 */
package com.talredex.Mirivex.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Calendar.Activity.CalendarCategories;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Calendar module (3) from its main-screen tile: the stand-in's events as a list, the Today and Month tabs
 * (the events of those days only), a category chosen on the categories screen (its events only, none today), and
 * an event's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class CalendarTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void eventsListTodayMonthCategoriesAndDetail() {
        // The main screen is kept so the last assertion can check that it is still alive after the
        // whole journey.
        ArcGridUIActivity main = device.skipToMainScreen("Calendar");
        device.tapModule("Calendar");
        assertTrue(device.runUntilScreen(Calendar.class, 10_000));
        Calendar calendar = (Calendar) device.current;
        ImageView search = (ImageView) device.find(R.id.calendarevent_searchevents); // its word fits on its icon
        // The label is taken as the second child of the search icon's parent. Its measured text
        // width in pixels is compared with the icon drawable's width, so a longer word, or a
        // layout that reorders these children, fails here.
        TextView word = (TextView) ((ViewGroup) search.getParent()).getChildAt(1);
        assertTrue(word.getPaint().measureText(word.getText().toString()) <= search.getDrawable().getBounds().width());
        assertTrue(device.runUntil(() -> device.texts().contains("Football vs Lakeside")
                && device.texts().contains("Spring Concert"), 10_000));

        // the stand-in dates the football game today and the concert tomorrow
        device.click(R.id.calendarevent_todayEvents);
        // Today must show the football game's venue and hide the concert's, which shows that the
        // tab filters by date rather than only redrawing the list.
        assertTrue(device.runUntil(() -> device.texts().contains("Main Field") && !device.texts().contains("Auditorium"), 10_000));
        // Tomorrow's concert belongs in the Month view only when tomorrow is in the current month.
        // On the last day of a month, plusDays(1) moves into the next month and the flag is false,
        // so Auditorium must then be absent.
        boolean tomorrowThisMonth = LocalDate.now().plusDays(1).getMonth() == LocalDate.now().getMonth();
        device.click(R.id.calendarevent_monthEvents);
        assertTrue(device.runUntil(() -> device.texts().contains("Main Field")
                && device.texts().contains("Auditorium") == tomorrowThisMonth, 10_000));
        device.click(R.id.calendarevent_listEvents);
        assertTrue(device.runUntil(() -> device.texts().contains("Football vs Lakeside"), 10_000));

        // Opens the category screen from the calendar; the chosen category reaches the calendar
        // only once that screen finishes.
        device.click(R.id.common_event_categories);
        assertTrue(device.runUntilScreen(CalendarCategories.class, 10_000));
        assertTrue(device.texts().containsAll(java.util.List.of("Sports", "Arts")));
        ListView categories = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        // Position 2 is clicked as Arts, so the order of the rows in the category list matters to
        // this test.
        shadowOf(categories).performItemClick(2); // Arts
        assertTrue(device.current.isFinishing());
        // The test switches back to the calendar instance it saved earlier, not a new one, so the
        // Arts filter is checked on that same screen.
        device.returnTo(calendar);
        assertTrue(device.runUntil(() -> device.texts().contains("Arts")
                && !device.texts().contains("Football vs Lakeside"), 10_000));
        device.click(R.id.calendarevent_todayEvents); // no Arts event today
        // The expected text is read from resources through the activity, so the check follows
        // whatever the app's noresults string holds.
        assertTrue(device.runUntil(() -> device.texts().contains(calendar.getString(R.string.noresults)), 10_000));
        device.click(R.id.calendarevent_listEvents);
        assertTrue(device.runUntil(() -> device.texts().contains("Spring Concert"), 10_000));

        // With only Arts events showing, row 0 is the concert, which is why the details screen
        // must show Spring Concert and its time.
        ListView events = (ListView) device.find(R.id.calendar_event_list);
        shadowOf(events).performItemClick(0);
        assertTrue(device.runUntilScreen(NewsDetails.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Spring Concert"), 10_000));
        assertTrue(device.texts().contains("6:30 PM"));
        assertFalse(main.isFinishing());
    }
}

/*
 * Visits the Courses, References and Handbook tiles from one main screen and checks what each kind
 * of row opens. The open helper points the driver at a list, taps a row and waits until a new
 * activity of the expected class is current. Because the driver's current activity moves to each
 * new screen, the test resets it to the courses list or the main screen before using those again.
 * The lecture URL is registered with Robolectric's media player first, so the list's player can
 * prepare it.
 */
package com.talredex.Mirivex.Course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Course.Activity.ContentDetails;
import com.talredex.Mirivex.Course.Activity.CourseDetails;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The course browser from the Courses (11), References (17) and Handbook (55) tiles, each on its own feed of the
 * stand-in: a course's details, a content page, a link and an attachment in the browser, an mp3 played in the
 * list's own player, a sub-folder, and a partial folder fetched from its module's feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseListTest {
    /**
     * The mp3 the courses feed links to; it is registered before the test starts.
     */
    private static final String LECTURE = "https://localhost:18443/pages/lecture.mp3";

    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void coursesReferencesAndHandbook() {
        // Registers a 90_000 ms duration and no preparation delay for the lecture source; without
        // it, the shadow player has no info for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LECTURE), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Courses");
        assertTrue(device.runUntilScreen(CourseList.class, 10_000));
        // The courses list is kept so later steps can return to it.
        Activity courses = device.current;
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Biology 101", "Study Skills",
                "Course Catalogue", "Syllabus", "Welcome Lecture", "Science")), 10_000));

        open(courses, "Biology 101", CourseDetails.class);
        assertTrue(device.texts().containsAll(List.of("Cells, genes and ecosystems", "Schedule", "Room: Science 101")));
        open(courses, "Study Skills", ContentDetails.class);
        open(courses, "Course Catalogue", URLWebViewAPI.class);
        // The browser screen gets its address in the Link extra.
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));
        open(courses, "Syllabus", URLWebViewAPI.class);
        assertEquals("https://localhost:18443/pages/syllabus.pdf", device.current.getIntent().getStringExtra("Link"));

        // open left the driver on the browser, so it is pointed back at the list first.
        device.current = courses;
        // An mp3 row opens no new screen and plays in the list's own player instead.
        device.clickText("Welcome Lecture");
        assertEquals(View.VISIBLE, device.find(R.id.course_player_control_layout).getVisibility());
        SeekBar seekbar = (SeekBar) device.find(R.id.seekbar);
        // The seek bar's max is taken from the 90_000 duration registered at the start.
        assertTrue(device.runUntil(() -> seekbar.getMax() == 90_000, 10_000)); // prepared and started

        open(courses, "Science", CourseList.class);
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Chemistry Lab", "Physics")), 10_000));

        // The main screen returned by skipToMainScreen is reused for the other tiles.
        device.current = main;
        device.tapModule("References");
        assertTrue(device.runUntilScreen(CourseList.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Style Guide", "Library Hours")), 10_000));
        device.current = main;
        device.tapModule("Handbook");
        // Only the texts are awaited here, not a particular screen class.
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Code of Conduct", "Attendance", "Policies")), 10_000));
        open(device.current, "Policies", CourseList.class); // a partial folder: fetched from the handbook feed
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Phones in Class", "Dress Code")), 10_000));
    }

    /**
     * The current != list check matters when the target class equals the list's class, as for a
     * sub-folder; the assertion message is the row's text.
     */
    private void open(Activity list, String row, Class<? extends Activity> screen) {
        device.current = list;
        device.clickText(row);
        assertTrue(row, device.runUntil(() -> device.current != list && screen.isInstance(device.current), 10_000));
    }
}

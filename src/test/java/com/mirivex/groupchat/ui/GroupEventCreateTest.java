package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: the leader creates an event from the events tab (the leader's button, not the empty list's): without a title
 * the form refuses with its own message; with one and a place from the search (the form keeps it once its map is
 * ready) it is saved on the stand-in, the list (refreshed by the background update's result on the main thread) shows
 * it and its detail names the place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventCreateTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderCreatesEvent() {
        GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));
        assertTrue(device.find(R.id.tv_new_event_leader).isShown());
        assertTrue(!device.find(R.id.tv_new_event).isShown() && !device.find(R.id.tv_new_event_message).isShown());
        device.click(R.id.tv_new_event_leader);
        AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_join_group)); // New Event
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 20_000));
        Activity form = device.current;
        device.click(R.id.common_topbar_righttext); // Save, without a title
        assertEquals("Invalid title", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());

        ((EditText) device.find(R.id.et_title)).setText("Spring tournament"); // the form's start and end: now, +1 h
        device.click(R.id.tv_location);
        assertTrue(device.runUntilScreen(LocationActivity.class, 20_000));
        Activity place = device.current;
        ((EditText) device.find(R.id.et_search)).setText("river");
        device.click(R.id.tv_search);
        ListView found = (ListView) device.find(R.id.lv_places);
        assertTrue(GroupPath.runClockUntil(device, () -> found.getAdapter().getCount() == 1, 20_000));
        found.performItemClick(null, 0, 0); // Riverside Library
        device.click(R.id.common_topbar_righttext); // Done
        GroupPath.returnResult(device, place, form);
        assertEquals("Riverside Library", ((TextView) device.find(R.id.tv_location)).getText().toString());
        assertEquals("40 River Road, Springfield", ((TextView) device.find(R.id.tv_address)).getText().toString());
        device.click(R.id.common_topbar_righttext);
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertEquals("Event created.", ShadowToast.getTextOfLatestToast());

        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Spring tournament"), 20_000));
        // the tab's events count: the stand-in's two, from the result of the events tab's background update
        assertTrue(GroupPath.runClockUntil(device, () -> TabActivity.badgeCount.eventCount == 2, 20_000));
        GroupPath.tapText(device, "Spring tournament");
        assertTrue(device.runUntilScreen(EventDetailActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Riverside Library"), 20_000));
    }
}

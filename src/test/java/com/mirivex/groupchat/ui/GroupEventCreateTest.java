package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: the leader creates an event from the events tab: without a title the form refuses with its own message;
 * with one it is saved on the stand-in, and the list (refreshed by the new_event broadcast) shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventCreateTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderCreatesEvent() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));
        device.click(R.id.tv_new_event);
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 20_000));
        Activity form = device.current;
        device.click(R.id.common_topbar_righttext); // Save, without a title
        assertEquals("Invalid title", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());

        ((EditText) device.find(R.id.et_title)).setText("Spring tournament"); // the form's start and end: now, +1 h
        device.click(R.id.common_topbar_righttext);
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertEquals("Event created.", ShadowToast.getTextOfLatestToast());

        device.current = home;
        home.sendBroadcast(new Intent("new_event").putExtra("gid", "CHESS1"));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Spring tournament"), 20_000));
    }
}

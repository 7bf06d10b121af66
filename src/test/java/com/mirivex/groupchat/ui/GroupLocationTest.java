package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: the leader attaches a place to a message (LocationActivity): without a place the screen refuses with its
 * message; a search (the stand-in's places) finds the café, it goes to the compose bar, and the posted message
 * shows its location and address in the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupLocationTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postLocation() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        ((EditText) device.find(R.id.et_message)).setText("We meet here");
        // the feed's bar offers a place once an attachment has been taken off it: a file attached, then deleted
        GroupPath.attachFile(device, home, "notes.txt", "Bring a board");
        device.click(R.id.iv_attachment);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(device.runUntil(() -> AppDriver.findText(items, "Delete") != null, 5_000)); // the list lays out its rows
        View delete = AppDriver.findText(items, "Delete");
        items.performItemClick(delete, items.getPositionForView(delete), 0);
        AppDriver.click(device.find(R.id.iv_location));
        assertTrue(device.runUntilScreen(LocationActivity.class, 20_000));
        Activity place = device.current;
        device.click(R.id.common_topbar_righttext); // Done
        assertEquals("Please enter a location.", ShadowToast.getTextOfLatestToast());

        ((EditText) device.find(R.id.et_search)).setText("chess");
        device.click(R.id.tv_search);
        ListView found = (ListView) device.find(R.id.lv_places);
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + device.texts(),
                GroupPath.runClockUntil(device, () -> found.getAdapter().getCount() == 1, 20_000));
        assertEquals("Springfield Chess Cafe\n12 Market Square, Springfield", found.getAdapter().getItem(0));
        found.performItemClick(null, 0, 0);
        device.click(R.id.common_topbar_righttext);
        GroupPath.returnResult(device, place, home);

        GroupPath.runClockUntil(device, () -> device.find(R.id.tv_send_message).isEnabled(), 5_000);
        device.click(R.id.tv_send_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().stream()
                .anyMatch(t -> t.contains("Location: Springfield Chess Cafe\nAddress: 12 Market Square, Springfield")), 20_000));
    }
}

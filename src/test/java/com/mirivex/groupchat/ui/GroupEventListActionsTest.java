package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * J13: the events list's last row, for the leader: Share makes the stand-in's PDF report of the group's events and
 * hands it to another app; Subscribe offers the iCal feed and copies its link; an iCal feed added from the leader's
 * choices brings its event into the list, editing that event warns that it leaves its feed, then saves it, and its
 * detail's delete removes the feed's events; Delete events, all, empties the group's events on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventListActionsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void reportIcalFeedsAndDeleteAll() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        String gid = ((GroupMember) home.getIntent().getParcelableExtra("key_group_members")).getGroupId();
        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));

        AppDriver.click(lastRow(R.id.tv_share));
        Intent share = device.untilOtherApp(Intent.ACTION_SEND, 20_000);
        assertNotNull(share);
        assertEquals("application/pdf", share.getType());
        try (InputStream in = home.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Chess Club events)") && pdf.contains("Club night"));
        }

        Dialog ask = tapLastRow(R.id.tv_subscribe_events, "Subscribe to calendar\n or \nCopy iCal feed to clipboard.");
        assertEquals(1, ((ViewGroup) ask.findViewById(R.id.tv_message).getParent()).getChildCount()); // its message alone
        AppDriver.click(((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE)); // Copy Link
        device.run(100);
        String link = ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(link, link.contains("/calendarical_feed?") && link.contains("gid=" + gid));

        device.click(R.id.tv_new_event_leader);
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(choices.getContentView().findViewById(R.id.tv_create_group_cancel)); // + Add iCal to Calendar
        AlertDialog ical = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("iCal feed address (https://...)",
                ((EditText) ical.findViewById(R.id.editTextDialogUserInput)).getHint().toString());
        ((EditText) ical.findViewById(R.id.editTextDialogUserInput))
                .setText("http://localhost:" + StandInServer.HTTP_PORT + "/pages/chess-league.ics");
        AppDriver.click(ical.getButton(DialogInterface.BUTTON_POSITIVE)); // Save
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.rowsShowing(device, R.id.rv_events, "League match") == 1, 20_000));
        GroupPath.openEventDetail(device, "League match"); // an iCal event: editing it warns first
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Town hall"), 20_000));
        device.click(R.id.common_topbar_righttext); // Edit
        AlertDialog linked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(AppDriver.findText(linked.getWindow().getDecorView(), "This Event is linked with Google Calendar. Do you "
                + "really want to modify it? Once you modify, it will no longer be updated from Google calendar."));
        AppDriver.click(linked.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        Activity form = device.current;
        assertEquals("League match", ((EditText) device.find(R.id.et_title)).getText().toString());
        device.click(R.id.common_topbar_righttext); // Done
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertEquals("Event updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.runUntil(() -> device.current == home, 10_000));
        GroupPath.openEventDetail(device, "League match"); // delete: this one or the whole iCal feed's events
        Activity detail = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Town hall"), 20_000));
        device.click(R.id.tv_delete_event);
        ListView choices2 = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("iCal Feed Events", choices2.getAdapter().getItem(1).toString());
        AppDriver.click(choices2.getChildAt(1));
        assertTrue(GroupPath.runClockUntil(device, detail::isFinishing, 20_000));
        assertEquals("iCal events deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.runUntil(() -> device.current == home, 10_000));
        assertTrue(!eventsOnStandIn(gid).contains("League match") && eventsOnStandIn(gid).contains("Club night"));
        AppDriver.click(AppDriver.findText(tapLastRow(R.id.tv_delete_events, "All events").getWindow().getDecorView(), "All events"));
        assertTrue(GroupPath.runClockUntil(device, () -> "Deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        device.run(500);
        assertTrue(eventsOnStandIn(gid).startsWith("[]"));
    }

    /**
     * Taps the view of the list's last row until the dialog that it opens shows this text: when the list is rebuilt as
     * the finger lifts or just before (the screen refreshes its events when it comes back), the tapped row is gone and so
     * is the tap.
     */
    private Dialog tapLastRow(int id, String text) {
        BooleanSupplier opened = () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppDriver.findText(d.getWindow().getDecorView(), text) != null;
        };
        assertTrue(device.runUntil(() -> {
            try {
                AppDriver.click(lastRow(id));
            } catch (AssertionError detached) { // the rebuild came while the tap settled: the row is gone, tap again
                return false;
            }
            return device.runUntil(opened, 2_000);
        }, 20_000));
        return ShadowDialog.getLatestDialog();
    }

    /** A view of the list's last row (Subscribe, Share, Delete events), scrolled to. */
    private View lastRow(int id) {
        RecyclerView list = (RecyclerView) device.find(R.id.rv_events);
        View[] row = new View[1];
        assertTrue(GroupPath.runClockUntil(device, () -> { // the list may be rebuilt while the screen comes back
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
            row[0] = holder == null ? null : holder.itemView.findViewById(id);
            return row[0] != null;
        }, 10_000));
        return row[0];
    }

    /** The group's events as the stand-in lists them (its events feed), from the JSON array on. */
    private static String eventsOnStandIn(String gid) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + StandInServer.HTTP_PORT
                + "/groups/v1/group_events_feed?token=mirivex-groups&uid=" + Constants.GroupUID + "&gid=" + gid).openConnection();
        try (InputStream in = con.getInputStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return json.substring(json.indexOf("\"events\":") + 9);
        }
    }
}

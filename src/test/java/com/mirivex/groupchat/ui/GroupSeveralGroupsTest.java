package com.mirivex.groupchat.ui;

import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcomeActivity;
import com.mirivex.groupchat.ui.activities.member.MemberSelectionActivity;
import com.mirivex.groupchat.ui.activities.message.AddScheduleActivity;
import com.mirivex.groupchat.ui.activities.message.NewMessageActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * J10: the leader of Chess Club makes a second group (my groups shows both rows whole), then writes one message to
 * both from my groups' compose button (NewMessageActivity, its group picker MemberSelectionActivity, reopened from
 * the chosen groups' line to add the second), attaches a file and removes it, marked Important: each group's feed
 * shows it marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSeveralGroupsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postToTwoGroups() throws Exception {
        Groups.logIn(device, false, "pat@example.org", "mirivex1");
        device.click(R.id.btn_create_group);
        assertTrue(device.runUntilScreen(CreateGroupActivity.class, 10_000));
        type(device, R.id.et_group_id, "OPEN1");
        type(device, R.id.et_email, "pat@example.org");
        type(device, R.id.et_group_name, "Chess Open");
        device.click(R.id.btn_create);
        assertTrue(device.runUntilScreen(GroupWelcomeActivity.class, 10_000));
        device.click(R.id.btn_continue);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 10_000));
        Activity list = device.current;
        Groups.noPlaceholders(device);
        assertTrue(device.texts().contains("Search"));
        assertTrue(device.runUntil(() -> Groups.listRow(device, "Chess Open", R.id.group_leader_list_recycler) != null, 15_000));
        // both rows whole on the page, which lies over the background
        for (String group : new String[] {"Chess Club", "Chess Open"}) {
            View row = Groups.listRow(device, group, R.id.group_leader_list_recycler);
            Rect shown = new Rect();
            assertTrue(group, row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight()
                    && AppDriver.findText(row, "Leader").isShown());
        }
        assertTrue(device.find(R.id.group_list_layout).getHeight() >= device.find(R.id.scroll_view).getHeight());
        assertFalse(device.find(R.id.tv_bottombar_search).isShown()); // the keyboard's Search bar: no keyboard up

        // the composer asks for the groups first: Chess Club, then its groups line reopens the choice for Chess Open
        device.click(R.id.iv_group_compose);
        for (String group : new String[] {"Chess Club", "Chess Open"}) {
            assertTrue(device.runUntilScreen(MemberSelectionActivity.class, 10_000));
            assertTrue(device.runUntil(() -> Groups.listRow(device, group, R.id.rv_members) != null, 10_000));
            View row = Groups.listRow(device, group, R.id.rv_members);
            AppDriver.click(row.findViewById(R.id.layout_members));
            if (group.equals("Chess Club")) { // a picked group is un-picked by a second tap, and picked again
                AppDriver.click(row.findViewById(R.id.layout_members));
                assertFalse(row.findViewById(R.id.iv_checkmark).isShown());
                AppDriver.click(row.findViewById(R.id.layout_members));
            }
            device.click(R.id.common_topbar_righttext); // Done
            device.returnResult();
            assertTrue(device.current instanceof NewMessageActivity);
            if (group.equals("Chess Club")) {
                assertEquals("Chess Club", ((TextView) device.find(R.id.tv_members)).getText().toString());
                GroupPath.tapText(device, "Chess Club");
            }
        }
        assertEquals("Chess Club and 1 other", ((TextView) device.find(R.id.tv_members)).getText().toString());
        Activity composer = device.current;
        Groups.noPlaceholders(device);
        TextView memberReply = (TextView) device.find(R.id.tv_member_reply); // its field empty: the photo icon, no word
        assertTrue(memberReply.getText().length() == 0 && memberReply.getCompoundDrawables()[0] != null);
        for (int id : new int[]{R.id.tv_schedule, R.id.tv_location, R.id.tv_address}) {
            assertFalse(device.find(id).isShown()); // nothing scheduled or placed yet
        }

        // a file attached, then removed by its button
        File notes = new File(composer.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "Bring a board".getBytes(StandardCharsets.UTF_8));
        device.click(R.id.iv_attachment);
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_library) != null, 5_000));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_library));
        Intent pick = device.untilOtherApp(Intent.ACTION_OPEN_DOCUMENT, 5_000);
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertTrue(device.runUntil(() -> device.texts().contains("notes.txt"), 5_000));
        device.click(R.id.iv_delete_file);
        assertTrue(!device.find(R.id.layout_file_attachment_base).isShown() && !device.texts().contains("notes.txt"));

        type(device, R.id.et_message, "Open night on Friday");
        Groups.noPlaceholders(device);
        device.click(R.id.iv_events); // scheduled for tomorrow: the form says when
        assertTrue(device.runUntilScreen(AddScheduleActivity.class, 20_000));
        Activity schedule = device.current;
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) device.find(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
        device.click(R.id.common_topbar_righttext); // Done
        GroupPath.returnResult(device, schedule, composer);
        TextView scheduled = (TextView) device.find(R.id.tv_schedule);
        assertTrue(scheduled.isShown() && scheduled.getText().toString().startsWith("* Scheduled: "));
        device.click(R.id.iv_important); // Important on, below the form's attachment buttons
        device.click(R.id.tv_send);
        assertTrue(device.runUntil(() -> composer.isFinishing() && device.current == list, 20_000));

        // each group's feed has it
        for (String group : new String[] {"Chess Club", "Chess Open"}) {
            assertTrue(device.runUntil(() -> Groups.listRow(device, group, R.id.group_leader_list_recycler) != null, 15_000));
            GroupPath.tapText(device, group);
            assertTrue(device.runUntilScreen(TabActivity.class, 20_000));
            Activity home = device.current;
            device.click(R.id.iv_chats); // the messages tab (a new group opens on its invite tab)
            assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Open night on Friday"), 20_000));
            assertEquals(ContextCompat.getColor(home, R.color.important_yellow), // marked important
                    ((ColorDrawable) GroupPath.feedRow(home.getWindow().getDecorView(), "Open night on Friday").getBackground()).getColor());
            home.finish();
            GroupPath.returnResult(device, home, list);
        }
    }
}

package com.mirivex.groupchat.ui;

import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcomeActivity;
import com.mirivex.groupchat.ui.activities.member.MemberSelectionActivity;
import com.mirivex.groupchat.ui.activities.message.NewMessageActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J10: the leader of Chess Club makes a second group, then writes one message to both from my groups' compose
 * button (NewMessageActivity, its group picker MemberSelectionActivity), marked Important: each group's feed shows it
 * marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSeveralGroupsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postToTwoGroups() {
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
        assertTrue(device.runUntil(() -> Groups.listRow(device, "Chess Open", R.id.group_leader_list_recycler) != null, 15_000));

        device.click(R.id.iv_group_compose);
        assertTrue(device.runUntilScreen(MemberSelectionActivity.class, 10_000)); // the composer asks for the groups first
        Activity picker = device.current;
        for (String group : new String[] {"Chess Club", "Chess Open"}) {
            assertTrue(device.runUntil(() -> Groups.listRow(device, group, R.id.rv_members) != null, 10_000));
            AppDriver.click(Groups.listRow(device, group, R.id.rv_members).findViewById(R.id.layout_members));
        }
        device.click(R.id.common_topbar_righttext); // Done
        device.returnResult();
        assertTrue(device.current instanceof NewMessageActivity);
        Activity composer = device.current;
        type(device, R.id.et_message, "Open night on Friday");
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

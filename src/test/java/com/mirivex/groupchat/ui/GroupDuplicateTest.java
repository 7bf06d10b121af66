package com.mirivex.groupchat.ui;

import static com.mirivex.groupchat.GroupPath.memberCall;
import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.group.GroupWelcomeActivity;
import com.mirivex.groupchat.ui.activities.group_duplicate.CreateDuplicateGroup;
import com.mirivex.groupchat.ui.activities.group_duplicate.InviteMemberActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupNotificationActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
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
 * Leader Pat sees Chess Club's unread badge grow with a message Sam posts, then opens Chess Club's settings from the hub's notification settings and duplicates it (a code already taken first) and invites all its members;
 * the new group's welcome screen, then my groups list it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupDuplicateTest {
    @Rule
    public final AppDriver device = new AppDriver();

    /** The unread badge of my groups' row of the group. */
    private String badge(String group) {
        View row = Groups.groupRow(device, group);
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_message_count)).getText().toString();
    }

    @Test
    public void duplicateAndInviteMembers() throws Exception {
        Groups.logIn(device, false, "pat@example.org", "mirivex1");
        assertTrue(device.runUntil(() -> Groups.listRow(device, "Chess Club", R.id.group_leader_list_recycler) != null, 15_000));
        // unread badge: Sam's message waits unread; Sam (on his device) posts another, and the push's broadcast
        // refreshes the list
        assertTrue(device.runUntil(() -> "(1)".equals(badge("Chess Club")), 10_000));
        String sam = memberCall("group_member_reassign", "lf=0&e=sam%40example.org&p=mirivex2", "uid");
        String chess = memberCall("group_list_user_feed", "uid=" + sam, "GroupId");
        memberCall("group_messages_create_feed", "uid=" + sam + "&gid=" + chess + "&ms=Bring+your+boards", "msid");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("group_list").putExtra("gid", chess));
        assertTrue("badge " + badge("Chess Club"), device.runUntil(() -> "(2)".equals(badge("Chess Club")), 15_000));

        // the hub's notification settings list my groups; a leader's row opens the group's settings
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        device.click(R.id.tv_notifications);
        assertTrue(device.runUntilScreen(GroupNotificationActivity.class, 10_000));
        RecyclerView groups = (RecyclerView) device.find(R.id.recycler_view);
        assertTrue(device.runUntil(() -> groups.getChildCount() > 0 && Groups.shows(groups.getChildAt(0), "Chess Club"), 15_000));
        AppDriver.click(groups.getChildAt(0)); // its item-click listener reads touches
        assertTrue(device.runUntilScreen(GroupSettingsActivity.class, 10_000));
        device.click(R.id.btn_duplicate_group);
        assertTrue(device.runUntilScreen(CreateDuplicateGroup.class, 10_000));

        type(device, R.id.et_group_name, "Chess Club Juniors");
        type(device, R.id.et_group_id, "CHESS1");
        device.click(R.id.btn_create);
        assertTrue(device.runUntil(() -> "The group code CHESS1 is already taken".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        type(device, R.id.et_group_id, "CHESSJR");
        device.click(R.id.btn_create);
        assertTrue(device.runUntilScreen(InviteMemberActivity.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().stream().anyMatch(t -> t.contains("Sam")), 10_000)); // the members
        device.waitForTexts("Select All", "Create Group"); // its own words
        device.click(R.id.selectAll);
        assertTrue(device.runUntil(() -> device.texts().contains("Send Invite"), 5_000));
        device.click(R.id.btnCreateGroup);
        assertTrue(device.runUntilScreen(GroupWelcomeActivity.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Chess Club Juniors"), 10_000));
        device.click(R.id.btn_continue);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 10_000));
        assertTrue(device.runUntil(() -> Groups.listRow(device, "Chess Club Juniors", R.id.group_leader_list_recycler) != null, 15_000));
    }
}

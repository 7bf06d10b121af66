package com.talredex.Mirivex.fcm;

import static com.mirivex.groupchat.GroupPath.memberCall;
import static com.talredex.Mirivex.fcm.PushTest.deliverPushes;
import static com.talredex.Mirivex.fcm.PushTest.notification;
import static com.talredex.Mirivex.fcm.PushTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.Groups;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/**
 * The group pushes of other kinds, for sam logged in on this device, from other members' calls to the group API:
 * on the group list, pat's invitation to a new group tells the list (group_list), which shows it, and its
 * notification names the group list; pat's offer of the leader role (type 6) sets the launcher badge, tells the
 * list, which shows it, and its notification names the group list; pat's new event and kim's joining make
 * notifications that open the group's events tab and name its members tab. With the events tab open, a new event only tells that tab (new_event); with
 * the members tab open, a new member only tells that tab (new_member).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPushTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void groupPushesOpenTheirScreens() throws Exception {
        Groups.logIn(device, false, "sam@example.org", "mirivex2");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Chess Club"), 20_000));
        String token = FirebaseInstanceId.getInstance().getToken();
        String pat = memberCall("group_member_reassign", "lf=0&e=pat%40example.org&p=mirivex1", "uid");
        String sam = memberCall("group_member_reassign", "lf=0&e=sam%40example.org&p=mirivex2", "uid");
        String gid = memberCall("group_list_user_feed", "uid=" + pat, "GroupId");

        // pat's duplicate of the club invites sam: the list is told and shows the invitation
        memberCall("create_group_feed", "uid=" + pat + "&gi=CHESS2&gn=Chess+Juniors&muid=" + sam, "rc");
        shadowOf(app).clearBroadcastIntents();
        deliverPushes(device, token);
        Notification invitation = notification(device, 1, "You are invited to join Chess Juniors");
        assertEquals(GroupListActivity.class.getName(), shadowOf(invitation.contentIntent).getSavedIntent()
                .getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "group_list".equals(i.getAction())));
        assertTrue(device.runUntil(() -> Groups.listRow(device, "You are invited to join Chess Juniors.",
                R.id.group_member_list_recycler) != null, 20_000));

        // pat offers sam the leader role of Chess Club: its notification names the group list, which is told and
        // shows the offer, and the launcher badge is set
        memberCall("group_member_role_update_feed", "uid=" + sam + "&gid=" + gid + "&glid=" + pat + "&rt=l", "rc");
        shadowOf(app).clearBroadcastIntents();
        deliverPushes(device, token);
        Notification role = notification(device, 2, "Pat Lee has changed your status to Leader.");
        assertEquals("Chess Club", role.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(GroupListActivity.class.getName(), shadowOf(role.contentIntent).getSavedIntent()
                .getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE"
                .equals(i.getAction())));
        assertTrue(device.runUntil(() -> Groups.listRow(device, "Pat Lee has changed your status to Leader.",
                R.id.group_member_list_recycler) != null, 20_000));

        // pat's new event, then kim joins: two notifications, for the events tab and the members tab
        memberCall("group_events_create_feed", "uid=" + pat + "&gid=" + gid + "&t=Spring+tournament&et="
                + LocalDate.now().plusDays(1) + "+18:00:00&eet=" + LocalDate.now().plusDays(1) + "+19:00:00", "rc");
        deliverPushes(device, token);
        Notification event = notification(device, 3, "Spring tournament");
        String kim = memberCall("group_member_reassign", "lf=0&e=kim%40example.org&p=mirivex3", "uid");
        memberCall("group_join_feed", "uid=" + kim + "&gi=CHESS1", "rc");
        deliverPushes(device, token);
        Intent joined = shadowOf(notification(device, 4, "Kim Park joined Chess Club").contentIntent).getSavedIntent();
        assertEquals(TabActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(3, joined.getIntExtra("key_fragment", -1)); // its members

        app.startActivity(shadowOf(event.contentIntent).getSavedIntent());
        assertTrue(GroupPath.runClockUntil(device, () -> device.current instanceof TabActivity
                && device.texts().contains("Spring tournament"), 20_000));
        assertEquals(1, device.current.getIntent().getIntExtra("key_fragment", -1)); // its events

        // the events tab open: another event goes to it as a broadcast, not as a notification
        memberCall("group_events_create_feed", "uid=" + pat + "&gid=" + gid + "&t=Summer+picnic&et="
                + LocalDate.now().plusDays(2) + "+18:00:00&eet=" + LocalDate.now().plusDays(2) + "+19:00:00", "rc");
        deliverToScreen(token, "new_event");
        assertTrue(GroupPath.runClockUntil(device, () -> Groups.listRow(device, "Summer picnic", R.id.rv_events) != null,
                20_000));

        // the members tab open: lee joins, and the tab is told and lists him
        device.click(R.id.iv_members);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Kim Park"), 20_000));
        String lee = memberCall("group_member_reassign", "lf=0&e=lee%40example.org&p=mirivex4", "uid");
        memberCall("group_join_feed", "uid=" + lee + "&gi=CHESS1", "rc");
        deliverToScreen(token, "new_member");
        assertTrue(GroupPath.runClockUntil(device, () -> Groups.listRow(device, "Lee Wong", R.id.rv_members) != null,
                20_000));
    }

    /** Delivers the waiting push, which goes to the open tab of Chess Club as this broadcast, not as a notification. */
    private void deliverToScreen(String token, String action) {
        shadowOf(app).clearBroadcastIntents();
        deliverPushes(device, token);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction())
                && "CHESS1".equals(i.getStringExtra("gid"))));
        assertTrue(notifications().isEmpty());
    }
}

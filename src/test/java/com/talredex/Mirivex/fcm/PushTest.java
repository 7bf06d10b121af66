package com.talredex.Mirivex.fcm;

import static com.talredex.Mirivex.instance_units.FavouritesFragmentTest.openSheet;
import static com.talredex.Mirivex.instance_units.FavouritesFragmentTest.row;
import static com.mirivex.groupchat.GroupPath.memberCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.instance_units.FavouritesFragment;
import com.talredex.Mirivex.instance_units.InstancePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.server.Pushes;

/**
 * Push registration and push messages: the main screen registers the device with the content server once the user
 * skips, and again when the units change (added through the picker, or dropped in the favourites sheet), a push for the unit (no groups login) opens the notification inbox and one that holds no message the app's
 * start; the group login (sam) registers it with the group server; posts of another member (pat, through the group
 * API) come back as pushes, which the Firebase stand-in hands to the manifest's messaging service: a comment's
 * notification opens the message, and with that message on screen a push only tells that screen; a message's
 * notification opens the group, and its push sets the launcher badge to sam's unread count and tells the group list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registersAndShowsPushes() throws Exception {
        // the user who skips is registered by the main screen
        ArcGridUIActivity main = device.skipToMainScreen("News");
        assertTrue(device.runUntil(() -> registration("c2dmRegisterFeed") != null, 20_000));
        assertEquals("1001", registration("c2dmRegisterFeed").get("campusid"));

        // a unit added through the picker (the favourites sheet's Add units) is registered when the main screen resumes
        View sheet = openSheet(device);
        AppDriver.click(sheet.findViewById(R.id.tv_add_units));
        assertTrue(device.runUntilScreen(InstancePickerActivity.class, 30_000));
        RecyclerView units = (RecyclerView) device.find(R.id.recycler_view);
        assertTrue(device.runUntil(() -> row(units, "Northfield High School") != null, 30_000));
        AppDriver.click(row(units, "Northfield High School"));
        device.click(R.id.tv_back);
        assertTrue(device.runUntil(() -> "1001,1002".equals(registration("c2dmRegisterFeed").get("campusid")), 20_000));

        // the favourites sheet (closed and opened again) drops Northfield, then shows Mirivex: the main screen registers the new units
        FavouritesFragment.getInstance().dismiss();
        device.run(300);
        device.current = main;
        sheet = openSheet(device);
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        AppDriver.click(sheet.findViewById(R.id.tv_next)); // Edit
        device.run(200);
        AppDriver.click(row(list, "Northfield High School").findViewById(R.id.iv_add_instance)); // remove
        AppDriver.click(sheet.findViewById(R.id.tv_next)); // Done
        device.run(200);
        AppDriver.click(row(list, "Mirivex"));
        assertTrue(device.runUntil(() -> "1001".equals(registration("c2dmRegisterFeed").get("campusid")), 20_000));
        device.current = main;
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, registration("c2dmRegisterFeed").get("token"));

        // the content server's push for the unit (no group named): its notification opens the notification inbox
        Intent unitPush = messagingEvent(Map.of("message", URLEncoder.encode(
                "{\"title\":\"Mirivex\",\"msg\":\"Snow day: campus closed\"}", StandardCharsets.UTF_8)));
        app.startService(unitPush);
        Notification notice = notification(1, "Snow day: campus closed");
        app.startActivity(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(device.runUntil(() -> device.current instanceof NotificationLanding
                && device.texts().contains("Library books due"), 20_000));
        device.current.finish();
        device.current = main;
        // a push whose value is no message shows its key under the app's name, and opens the app at its start
        app.startService(messagingEvent(Map.of("Term starts Monday", "plain text")));
        Notification plain = notification(2, "Term starts Monday");
        assertEquals(app.getString(R.string.app_name), plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Mirivex.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        device.click(R.id.bottombar_videos_label); // Groups
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));
        Activity welcome = device.current;
        device.click(R.id.tv_login);
        assertTrue(device.runUntilScreen(GroupLoginActivity.class, 10_000));
        Activity login = device.current;
        ((EditText) device.find(R.id.et_email)).setText("sam@example.org");
        EditText password = (EditText) device.find(R.id.et_password);
        password.setText("mirivex2");
        AppDriver.pressActionKey(password);
        assertTrue(device.runUntil(() -> login.isFinishing() && registration("baseGroupsPushRegistrationUrl") != null, 20_000));
        Map<String, String> groupsRegistration = registration("baseGroupsPushRegistrationUrl");
        assertEquals(token, groupsRegistration.get("token"));
        assertEquals(memberCall("group_member_reassign", "lf=0&e=sam%40example.org&p=mirivex2", "uid"), groupsRegistration.get("uid"));
        shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 10_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the list's fetch waits 3 s
        assertTrue(device.runUntil(() -> device.texts().contains("Chess Club"), 20_000));

        // (the group list cleared the notifications) pat comments on the group's first message: the notification opens that message with its comments
        String pat = memberCall("group_member_reassign", "lf=0&e=pat%40example.org&p=mirivex1", "uid");
        String gid = memberCall("group_list_user_feed", "uid=" + pat, "GroupId");
        String first = memberCall("group_chats_feed", "uid=" + pat + "&gid=" + gid, "MessageId");
        memberCall("group_comment_post", "uid=" + pat + "&gid=" + gid + "&msid=" + first + "&cmt=See+you+there", "rc");
        deliverPushes(token);
        Notification comment = notification(1, "See you there");
        Activity groupList = device.current;
        app.startActivity(shadowOf(comment.contentIntent).getSavedIntent());
        assertTrue(device.runUntil(() -> device.current instanceof MessageDetailActivity
                && device.texts().contains("See you there"), 20_000));

        // with that message on screen, a comment push goes to it as a broadcast, not as a notification
        memberCall("group_comment_post", "uid=" + pat + "&gid=" + gid + "&msid=" + first + "&cmt=Room+12", "rc");
        shadowOf(app).clearBroadcastIntents();
        deliverPushes(token);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "comments_received".equals(i.getAction())
                && "CHESS1".equals(i.getStringExtra("gid"))));
        assertTrue(device.runUntil(() -> device.texts().contains("Room 12"), 20_000));
        assertEquals(1, notifications().size());

        // back on the group list, a message of pat: the notification opens the group on its messages
        Activity detail = device.current;
        detail.onBackPressed();
        new Instrumentation().callActivityOnPause(detail);
        device.current = groupList;
        String posted = memberCall("group_messages_create_feed", "uid=" + pat + "&gid=" + gid + "&ms=Board+games+on+Friday", "msid");
        shadowOf(app).clearBroadcastIntents();
        deliverPushes(token);
        Notification message = notification(2, "Board games on Friday");
        String sam = groupsRegistration.get("uid");
        int unread = Integer.parseInt(memberCall("group_list_user_feed", "uid=" + sam, "UnreadCount"));
        assertTrue(unread > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "group_list".equals(i.getAction())));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE"
                .equals(i.getAction()) && i.getIntExtra("badge_count", -1) == unread
                && Mirivex.class.getName().equals(i.getStringExtra("badge_count_class_name"))));
        assertEquals("Chess Club", message.extras.getString(Notification.EXTRA_TITLE));
        app.startActivity(shadowOf(message.contentIntent).getSavedIntent());
        assertTrue(device.runUntil(() -> device.current instanceof TabActivity
                && device.texts().contains("Group Code: CHESS1"), 20_000));
        assertEquals(0, device.current.getIntent().getIntExtra("key_fragment", -1)); // its messages
        assertEquals(posted, device.current.getIntent().getStringExtra("key_message_id"));
    }

    /** The last registration the stand-in received under the feed name, or null. */
    private static Map<String, String> registration(String feed) {
        Map<String, String> found = null;
        for (Map<String, String> r : Pushes.registrations()) {
            if (feed.equals(r.get("feed"))) {
                found = r;
            }
        }
        return found;
    }

    private void deliverPushes(String token) {
        deliverPushes(device, token);
    }

    /** Firebase's part: the one push waiting for the token goes to the manifest's messaging service. */
    static void deliverPushes(AppDriver device, String token) {
        List<Map<String, String>> pushes = Pushes.take(token);
        assertEquals(1, pushes.size());
        RuntimeEnvironment.getApplication().startService(messagingEvent(pushes.get(0)));
        device.run(300);
    }

    /** The start intent Firebase gives the manifest's messaging service for a push's data map. */
    static Intent messagingEvent(Map<String, String> data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        intent.setComponent(app.getPackageManager().resolveService(intent, 0).getComponentInfo().getComponentName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        return intent.putExtra("from", "stand-in");
    }

    static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification(int count, String text) {
        return notification(device, count, text);
    }

    /** The notification showing the text, once the app shows that many. */
    static Notification notification(AppDriver device, int count, String text) {
        assertTrue(device.runUntil(() -> notifications().size() == count, 10_000));
        for (Notification n : notifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + text);
    }
}

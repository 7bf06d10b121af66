package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.message.DirectMessageMembersAddActivity;
import com.mirivex.groupchat.ui.activities.message.DirectMessageMembersListActivity;
import com.mirivex.groupchat.ui.activities.message.DirectMessageSessionActivity;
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

import java.io.OutputStream;
import java.util.List;

/**
 * J12: the leader opens the direct-message tab: the group's other members are listed; without a chosen member the
 * tab refuses with its message; with Sam chosen the stand-in takes the message. The message's thread opens from
 * the messages tab (DirectMessageSessionActivity) and shows a reply sent from it. Its member count opens its members
 * (Pat and Sam), where Add adds Kim, who joined the club; a photo taken with the camera goes as a reply and shows in
 * the thread, and the top bar's delete removes the last reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupDirectMessageTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderSendsDirectMessage() throws Exception {
        String kim = GroupPath.memberCall("group_member_reassign", "lf=0&e=kim%40example.org&p=mirivex3", "uid");
        GroupPath.memberCall("group_join_feed", "uid=" + kim + "&gi=CHESS1", "rc"); // Kim joins from her device
        GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        assertTrue(!device.texts().contains("Pat Lee"));

        ((EditText) device.find(R.id.et_message)).setText("Can you bring the clocks?");
        device.click(R.id.tv_send);
        assertEquals("Please select a member.", ShadowToast.getTextOfLatestToast());

        GroupPath.tapText(device, "Sam Cruz");
        device.click(R.id.tv_send);
        assertTrue(GroupPath.runClockUntil(device, () -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // the thread: the messages tab lists it, it opens (DirectMessageSessionActivity) and takes a reply
        device.click(R.id.iv_chats);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Can you bring the clocks?"), 20_000));
        GroupPath.tapText(device, "Can you bring the clocks?");
        assertTrue(device.runUntilScreen(DirectMessageSessionActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Can you bring the clocks?"), 20_000));
        Activity thread = device.current;
        assertTrue(device.texts().contains("2 members"));

        // its members: the count opens them; Add offers the club's other members and adds Kim
        GroupPath.tapText(device, "2 members");
        assertTrue(device.runUntilScreen(DirectMessageMembersListActivity.class, 20_000));
        Activity members = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().containsAll(List.of("Pat Lee", "Sam Cruz")), 20_000));
        assertTrue(!device.texts().contains("Kim Park"));
        device.click(R.id.tv_add_member);
        assertTrue(device.runUntilScreen(DirectMessageMembersAddActivity.class, 20_000));
        Activity add = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Kim Park"), 20_000));
        GroupPath.tapText(device, "Kim Park");
        device.click(R.id.common_topbar_righttext); // Add
        GroupPath.returnResult(device, add, members);
        assertEquals("Record updated!", ShadowToast.getTextOfLatestToast());
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Kim Park"), 20_000));
        members.finish();
        GroupPath.returnResult(device, members, thread);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("3 members"), 20_000));

        // a photo reply (before text is typed, which hides the camera): the camera's shot, uploaded from the
        // confirmation, shows in the thread
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        assertTrue(device.find(R.id.layout_two_images) == null); // no photo grid yet
        device.click(R.id.iv_compose_camera);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        Intent shot = device.untilOtherApp(MediaStore.ACTION_IMAGE_CAPTURE, 10_000);
        try (OutputStream o = thread.getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(thread).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // Upload
        assertTrue(GroupPath.runClockUntil(device, () -> device.find(R.id.layout_two_images) != null, 30_000)); // its photo grid

        ((EditText) device.find(R.id.et_dm_reply)).setText("And the score sheets");
        assertEquals("Send", ((TextView) device.find(R.id.tv_dm_reply)).getText().toString());
        device.click(R.id.tv_dm_reply);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("And the score sheets"), 20_000));

        // the top bar's delete takes the last reply off the stand-in and closes the thread
        device.click(R.id.common_topbar_rightarrow);
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // Delete
        assertTrue(GroupPath.runClockUntil(device, thread::isFinishing, 20_000));
        assertEquals("Message Deleted!", ShadowToast.getTextOfLatestToast());
    }
}

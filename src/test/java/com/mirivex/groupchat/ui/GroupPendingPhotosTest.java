package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J10: Art Club's leader sees the pending photos banner over the message feed (Ann's photo waits for him),
 * reviews it (PendingPhotosActivity: its preview opens and closes) and approves it: the stand-in counts none waiting
 * and the banner goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPendingPhotosTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void approvePendingPhoto() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "lee@example.org", "mirivex4", "Art Club");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("1 photo waiting for approval"), 20_000));
        device.click(R.id.tv_review);
        assertTrue(device.runUntilScreen(PendingPhotosActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.find(R.id.tv_preview) != null, 20_000));
        device.click(R.id.tv_preview); // the photo over the screen, until Close
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing() && ((ImageView) preview.getContentView().findViewById(R.id.iv_image)).getDrawable() != null);
        AppDriver.click(preview.getContentView().findViewById(R.id.iv_close));
        assertTrue(!preview.isShowing());
        GroupPath.approvePendingPhoto(device, home, "Ann Bell"); // PendingPhotosActivity, closing when none waits

        String gid = ((GroupMember) home.getIntent().getParcelableExtra("key_group_members")).getGroupId();
        assertEquals("0", GroupPath.memberCall("group_chats_feed", "uid=" + Constants.GroupUID + "&gid=" + gid,
                "UnApprovePhotoCount"));
        assertTrue(GroupPath.runClockUntil(device, () -> !device.texts().contains("1 photo waiting for approval"), 20_000));
    }
}

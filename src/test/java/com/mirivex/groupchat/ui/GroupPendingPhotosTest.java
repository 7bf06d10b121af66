package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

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
 * and the banner goes. In Debate Team, where three of Kim's photos wait, he ticks one and rejects it, then approves the
 * other two together (Select All, Approve): the photos tab shows those two.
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

        // Debate Team, where three of Kim's photos wait: the one ticked is rejected, Select All approves the others
        home.finish();
        device.returnResult();
        GroupPath.tapText(device, "Debate Team");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("3 photos waiting for approval"), 20_000));
        Activity debate = device.current; // its home
        device.click(R.id.tv_review);
        assertTrue(device.runUntilScreen(PendingPhotosActivity.class, 20_000));
        Activity pending = device.current;
        ViewGroup rows = (ViewGroup) device.find(R.id.layout_photos_list);
        assertTrue(GroupPath.runClockUntil(device, () -> rows.getChildCount() == 3, 20_000));
        AppDriver.click(rows.getChildAt(0).findViewById(R.id.iv_image)); // ticks it
        CheckBox tick = rows.getChildAt(0).findViewById(R.id.chk_image);
        assertTrue(tick.isShown() && tick.getText().length() == 0); // its tick, with no word
        device.click(R.id.layout_reject);
        assertTrue(GroupPath.runClockUntil(device, () -> rows.getChildCount() == 2, 20_000));
        device.click(R.id.tv_select_all);
        device.click(R.id.layout_approve);
        GroupPath.returnResult(device, pending, debate); // none waits: the screen closes
        device.click(R.id.iv_media);
        assertTrue(GroupPath.runClockUntil(device, () -> {
            View grid = device.find(R.id.photos_container) == null ? null : device.find(R.id.photos_container).findViewById(R.id.recycler_view);
            return grid != null && ((RecyclerView) grid).getAdapter() != null && ((RecyclerView) grid).getAdapter().getItemCount() == 2;
        }, 20_000));
    }
}

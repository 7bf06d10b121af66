package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.utilities.Constants;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * J15: Art Club's leader sees the group's photos (grid), opens one in the viewer, approves the member's photo
 * waiting for him (pending photos) and finds it in the grid; the files tab lists the file a member shared; he
 * deletes a photo in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPhotosTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void photosPendingAndFiles() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "lee@example.org", "mirivex4", "Art Club");
        device.click(R.id.iv_media);
        assertTrue(GroupPath.runClockUntil(device, () -> photos() == 1, 20_000));
        assertEquals("1", ((TextView) tab().findViewById(R.id.tv_unapproved_count)).getText().toString());
        Groups.noPlaceholders(device);
        assertTrue(device.texts().contains("Add a photo"));

        // the viewer
        tap(grid().getChildAt(0));
        assertTrue(device.runUntilScreen(PhotoViewPagerActivity.class, 10_000));
        Activity viewer = device.current;
        assertEquals("1/1", ((TextView) device.find(R.id.tv_photo_count)).getText().toString());
        viewer.finish();
        GroupPath.returnResult(device, viewer, home);

        // the photo waiting for approval
        AppDriver.click(tab().findViewById(R.id.tv_review));
        GroupPath.approvePendingPhoto(device, home, "Ann Bell");

        // files, then the photos again: both photos now
        device.click(R.id.radio_files);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("handbook.pdf"), 20_000));
        assertTrue(device.texts().contains("Ann Bell"));
        device.click(R.id.radio_photos);
        assertTrue(GroupPath.runClockUntil(device, () -> photos() == 2, 20_000));

        // the leader deletes a photo in the viewer: it closes, and the stand-in lists only the other one
        tap(grid().getChildAt(0));
        assertTrue(device.runUntilScreen(PhotoViewPagerActivity.class, 10_000));
        Activity viewer2 = device.current;
        ArrayList<Photos> shown = viewer2.getIntent().getParcelableArrayListExtra("key_photo_list");
        device.click(R.id.iv_delete);
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.popupRoot(viewer2).findViewById(R.id.tv_remove_photo) != null, 10_000));
        AppDriver.click(GroupPath.popupRoot(viewer2).findViewById(R.id.tv_remove_photo));
        GroupPath.returnResult(device, viewer2, home);
        assertEquals("Photo Deleted!", ShadowToast.getTextOfLatestToast());
        assertTrue(GroupPath.runClockUntil(device, () -> photos() == 1, 20_000));
        assertEquals(shown.get(1).getPhotoId(), GroupPath.memberCall("group_photos_list_feed",
                "uid=" + Constants.GroupUID + "&gid=" + shown.get(0).getGroupId(), "PhotoId"));
    }

    /** The photos tab's own views (the messages tab has views of the same ids). */
    private View tab() {
        return device.find(R.id.photos_container);
    }

    private RecyclerView grid() {
        return tab() == null ? null : (RecyclerView) tab().findViewById(R.id.recycler_view);
    }

    private int photos() {
        RecyclerView grid = grid();
        return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** A tap on a grid cell (the grid takes taps by its touch listener). */
    private void tap(View cell) {
        AppDriver.click(cell);
        device.run(100);
    }
}

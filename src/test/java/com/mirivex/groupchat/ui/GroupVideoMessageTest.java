package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;
import com.quadetra.VideoTrimmerActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * J10: the leader posts a video: the attachment button's video library (VideoUploaderActivity asks the library for
 * one), the trimmer screen (VideoTrimmerActivity, Save), the composer stand-in's copy, then the app's multipart
 * upload; the feed names the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupVideoMessageTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postVideo() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        device.click(R.id.iv_attachment);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_library));
        assertTrue(device.runUntilScreen(VideoUploaderActivity.class, 20_000));
        Activity uploader = device.current;
        Intent pick = device.otherApps.get(device.otherApps.size() - 1); // asked for at the screen's start
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File clip = new File(home.getCacheDir(), "clip.mp4");
        byte[] video = "not really a video, but bytes to carry".getBytes();
        Files.write(clip.toPath(), video);
        shadowOf(uploader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        assertTrue(device.runUntilScreen(VideoTrimmerActivity.class, 20_000));
        GroupPath.tapText(device, "Save");
        assertTrue(GroupPath.runClockUntil(device, () -> device.current == home, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().stream().anyMatch(t -> t.matches("VID_.*\\.mp4")), 30_000));
    }
}

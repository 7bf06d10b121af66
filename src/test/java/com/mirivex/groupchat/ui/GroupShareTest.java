/*
 * Runs one Robolectric scenario through the AppDriver rule: log in and open a group, hand a
 * plain-text ACTION_SEND to the group picker, pick the group, send, then check that the text
 * reaches the group's feed. Each wait goes through GroupPath.runClockUntil or
 * device.runUntilScreen with a 20-second bound and is asserted true, so a timeout fails the test.
 * The driver's current field tracks the foreground activity, and the test sets it back to the home
 * screen before the final check.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;


import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.PostMessageActivity;
import com.mirivex.groupchat.ui.activities.message.PostMessageGroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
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
 * J23: a logged-in leader shares text from another app (the share sheet's ACTION_SEND): she picks Chess Club (its
 * icon shown), sends, and the group's feed shows the text from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupShareTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void shareTextIntoGroup() {
        // The returned TabActivity is kept so the test can return to it after the share finishes.
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");

        // setClass makes the intent explicit, so it goes straight to the picker rather than
        // through a chooser.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Puzzle of the week")
                .setClass(RuntimeEnvironment.getApplication(), PostMessageGroupListActivity.class);
        device.launch(PostMessageGroupListActivity.class, share);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Chess Club"), 20_000));
        // the group's icon from the stand-in, circle-cropped at the group lists' icon size
        ImageView icon = ((View) AppDriver.findText(device.current.getWindow().getDecorView(), "Chess Club").getParent())
                .findViewById(R.id.iv_group_icon);
        // The wait passes only once the drawable is a bitmap whose width equals
        // Constants.minProfile, so a placeholder drawable does not satisfy it.
        assertTrue(GroupPath.runClockUntil(device, () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == Constants.minProfile, 20_000));
        device.tapRow("Chess Club"); // the list reads taps through a touch listener
        assertTrue(device.runUntilScreen(PostMessageActivity.class, 20_000));
        assertTrue(device.texts().contains("Puzzle of the week"));
        // The composer is captured before Send, because the driver's current activity can change
        // afterwards and isFinishing must be checked on this instance.
        Activity post = device.current;
        device.click(R.id.common_topbar_righttext); // Send
        assertTrue(GroupPath.runClockUntil(device, post::isFinishing, 20_000));
        assertTrue(ShadowToast.showedToast("Message shared successfully."));

        // Points the driver back at home so texts() reads the group feed.
        device.current = home;
        // The gid "CHESS1" broadcast is what the final wait for the shared text relies on.
        home.sendBroadcast(new Intent("message_received").putExtra("gid", "CHESS1"));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Puzzle of the week"), 20_000));
    }
}

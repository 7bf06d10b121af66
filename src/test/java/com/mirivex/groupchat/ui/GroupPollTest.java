package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.AddQuestionActivity;
import com.mirivex.groupchat.ui.activities.message.SelectedOptionActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: the leader writes a multiple-choice poll (AddQuestionActivity): one option only is refused with the
 * screen's message; with two it goes to the compose bar, is posted, and the feed shows the question. The leader
 * answers it from the feed (the stand-in counts the vote) and sees who chose the option (SelectedOptionActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPollTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postMultipleChoicePoll() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        device.click(R.id.iv_polls);
        assertTrue(device.runUntilScreen(AddQuestionActivity.class, 20_000));
        Activity poll = device.current;
        ((EditText) device.find(R.id.et_question)).setText("Which night suits you?");
        ((RadioButton) device.find(R.id.rb_multiple_choice)).setChecked(true);
        ((EditText) device.find(R.id.et_option_one)).setText("Tuesday");
        device.click(R.id.common_topbar_righttext); // Done
        assertEquals("Please enter at least two options.", ShadowToast.getTextOfLatestToast());

        ((EditText) device.find(R.id.et_option_two)).setText("Thursday");
        device.click(R.id.common_topbar_righttext);
        assertTrue(poll.isFinishing());
        GroupPath.returnResult(device, poll, home);
        GroupPath.runClockUntil(device, () -> device.find(R.id.tv_send_message).isEnabled(), 5_000);
        device.click(R.id.tv_send_message);
        boolean shown = GroupPath.runClockUntil(device, () -> device.texts().contains("Which night suits you?"), 20_000);
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + device.texts(), shown);
        assertTrue(device.texts().contains("Thursday"));

        // answer it: Thursday's circle; the stand-in counts the vote and the row shows the count
        GroupPath.tapInFeedRow(device, home, "Which night suits you?", R.id.iv_option_two);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("(1)"), 20_000));

        // who chose Thursday (SelectedOptionActivity)
        GroupPath.tapText(device, "(1)");
        assertTrue(device.runUntilScreen(SelectedOptionActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Pat Lee"), 20_000));
        assertTrue(device.texts().contains("Thursday"));
    }
}

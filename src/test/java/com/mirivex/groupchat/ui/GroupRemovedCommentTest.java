/*
 * Drives one Robolectric journey through the AppDriver rule. A leader signs into a group, waits
 * for its welcome message and opens that message's detail, then removes a member's comment through
 * its edit icon, a popup and a confirmation dialog. Finally it follows the View link to the
 * removed-comments screen. Each wait is bounded in milliseconds by GroupPath.runClockUntil or
 * runUntilScreen, and each step acts on the screen the step before it reached.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.message.RemovedCommentsActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J11: the leader removes a member's comment from a message's detail (its menu, the app's confirmation): the
 * comment shows as removed, and its "View" link opens the removed comment as written (RemovedCommentsActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupRemovedCommentTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void removeACommentAndReadIt() {
        GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Welcome to the Chess Club group."), 20_000));
        GroupPath.tapText(device, "Welcome to the Chess Club group.");
        assertTrue(device.runUntilScreen(MessageDetailActivity.class, 20_000));
        // Captured once, because the comment row and the popup are both looked up under this
        // activity even after a dialog opens over it.
        Activity detail = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Thanks, glad to be here"), 20_000));

        // the comment's menu: Remove, then the app's confirmation
        View comment = AppDriver.findText(detail.getWindow().getDecorView(), "Thanks, glad to be here");
        // Climbs from the matched text view through its parents until one of them holds the edit
        // icon, which marks the comment's own row.
        while (comment.findViewById(R.id.iv_comments_edit) == null) {
            comment = (View) comment.getParent();
        }
        AppDriver.click(comment.findViewById(R.id.iv_comments_edit));
        // The Remove item is searched under the root that GroupPath.popupRoot gives for this
        // activity, not under the detail's decor view.
        GroupPath.runClockUntil(device, () -> AppDriver.findText(GroupPath.popupRoot(detail), "Remove") != null, 10_000);
        AppDriver.click(AppDriver.findText(GroupPath.popupRoot(detail), "Remove"));
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.findText(confirm.getWindow().getDecorView(), "Are you sure you want to delete the comment?") != null);
        AppDriver.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Success needs both signs: the replacement line naming who removed it, and the original
        // text gone from the screen.
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Comment removed by Pat Lee"), 20_000));
        assertTrue(!device.texts().contains("Thanks, glad to be here"));

        // the removed comment as written
        GroupPath.tapText(device, "View >");
        // The View > link opens a separate screen that must show the original text and its
        // author's name again.
        assertTrue(device.runUntilScreen(RemovedCommentsActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Thanks, glad to be here"), 20_000));
        assertTrue(device.texts().contains("Sam Cruz"));
    }
}

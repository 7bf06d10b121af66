package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.ArchivedList;
import com.mirivex.groupchat.ui.activities.group.ArchiveSettingsActivity;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.group.GroupWelcomeActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.custom.GroupListSwipeHelper;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * My groups, from the bottom bar's Groups button (member Kim of the stand-in's seed): accept the leader role and
 * the invitation waiting in the list, join by code (a wrong code, then a right one), create a group (its welcome
 * screen), hide and reopen leader groups with their swipe buttons; in the settings hub a hidden group is among the
 * closed groups (kept whole in that screen's cache), and clearing the cache drops it from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupListTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private void waitText(String text, boolean shown) {
        assertTrue(text + (shown ? " not shown: " : " still shown: ") + device.texts() + device.current,
                device.runUntil(() -> device.texts().contains(text) == shown, 15_000));
    }

    /** Taps the Accept button of the row showing the text. */
    private void accept(String rowText) {
        View row = rowOf(rowText);
        AppDriver.click(row.findViewById(R.id.tv_accept));
    }

    private View rowOf(String text) {
        View row = findRow(text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        return row;
    }

    /** The row of either list that shows the text; null when none does. */
    private View findRow(String text) {
        return Groups.groupRow(device, text);
    }

    private void waitRow(String text, boolean shown) {
        Groups.waitRow(device, text, shown);
    }

    /** The message of the dialog on top, closed with its button. */
    private String dialogMessage() {
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        AppDriver.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        return text;
    }

    @Test
    public void myGroupsJoinCreateHide() throws Exception {
        Groups.logIn(device, true, "kim@example.org", "mirivex3"); // by the bottom bar's Groups button

        // a leader role and an invitation wait for an answer
        waitRow("Lee Wong has changed your status to Leader.", true);
        accept("Lee Wong has changed your status to Leader.");
        waitRow("Lee Wong has changed your status to Leader.", false);
        waitRow("You are invited to join Chorus.", true);
        accept("You are invited to join Chorus.");
        waitRow("You are invited to join Chorus.", false);
        waitRow("Chorus", true);

        // join by code: a wrong code shows the server's reason, a right one joins
        type(device, R.id.et_group_search, "NOPE1");
        AppDriver.pressActionKey((TextView) device.find(R.id.et_group_search));
        assertEquals("No group has the code NOPE1", dialogMessage());
        type(device, R.id.et_group_search, "CHESS1");
        AppDriver.pressActionKey((TextView) device.find(R.id.et_group_search));
        assertEquals("You have successfully joined\nChess Club", dialogMessage());
        waitRow("Chess Club", true);

        // create a group: an empty name shows the code's message, then its welcome screen
        device.click(R.id.btn_create_group);
        assertTrue(device.runUntilScreen(CreateGroupActivity.class, 10_000));
        type(device, R.id.et_group_id, "ROBO1");
        type(device, R.id.et_email, "kim@example.org");
        device.click(R.id.btn_create);
        assertEquals("Required", ((EditText) device.find(R.id.et_group_name)).getError().toString());
        type(device, R.id.et_group_name, "Robotics");
        device.click(R.id.btn_create);
        assertTrue(device.runUntilScreen(GroupWelcomeActivity.class, 10_000));
        waitText("Robotics", true);
        device.click(R.id.btn_continue);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 10_000));
        waitRow("Robotics", true);

        // the swipe buttons of a leader row: hide Robotics, reopen it, then hide Debate Team
        swipeButton("Robotics", 0); // Hide
        assertTrue(device.runUntil(() -> "You have hide the group.".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        swipeButton("Robotics", 1); // Reopen, after the code's question
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 10_000));
        AppDriver.click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(device.runUntil(() -> "Group reopen successfully.".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        swipeButton("Debate Team", 0); // Hide
        assertTrue(device.runUntil(() -> "You have hide the group.".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // the settings hub: the hidden group is among the closed groups; clearing the cache drops it from the list
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        RegisterUserActivity hub = (RegisterUserActivity) device.current;
        device.click(R.id.layout_archive_group);
        assertTrue(device.runUntilScreen(ArchiveSettingsActivity.class, 10_000));
        waitText("Debate Team", true);
        assertTrue(!device.texts().contains("Robotics"));
        ArchivedList cached = (ArchivedList) Utils.readFromCache(device.current.getCacheDir().getAbsolutePath(),
                "group_archived_ist", ArchivedList.class); // the screen's cached copy, read when it has no network
        assertTrue(cached.getLeader().stream().anyMatch(group -> "Debate Team".equals(group.getName())));
        device.current.finish();
        device.current = hub;
        device.click(R.id.tv_clear_cache);
        device.run(100);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.tv_remove)); // Clear
        assertTrue(device.runUntilScreen(GroupListActivity.class, 10_000));
        waitRow("Robotics", true);
        waitRow("Debate Team", false);
    }

    /**
     * Taps a swipe button (0 Hide, 1 Reopen) of the leader row showing the text: the buttons the list's swipe
     * helper makes for the row, each with its click listener, once the list shows again after the last action.
     */
    private void swipeButton(String rowText, int index) throws Exception {
        assertTrue(device.runUntil(() -> device.current instanceof GroupListActivity && !device.current.isFinishing()
                && findRow(rowText) != null, 15_000));
        RecyclerView leaders = (RecyclerView) device.find(R.id.group_leader_list_recycler);
        int pos = leaders.getChildAdapterPosition(rowOf(rowText));
        Field f = GroupListActivity.class.getDeclaredField("groupListSwipeHelper");
        f.setAccessible(true);
        GroupListSwipeHelper helper = (GroupListSwipeHelper) f.get(device.current);
        List<GroupListSwipeHelper.UnderlayButton> buttons = new ArrayList<>();
        helper.instantiateUnderlayButton(leaders.findViewHolderForAdapterPosition(pos), buttons);
        Field listener = GroupListSwipeHelper.UnderlayButton.class.getDeclaredField("clickListener");
        listener.setAccessible(true);
        ((GroupListSwipeHelper.UnderlayButtonClickListener) listener.get(buttons.get(index))).onClick(pos);
    }
}

/*
 * One long Robolectric journey for a leader. The leader logs in, searches for a group by name and
 * joins it, then uses the profile hub to rename, pick a default picture and add a role. Those
 * changes are checked by reopening the form and by a member call to user_profile_feed, and the
 * photo is then found in a feed row and in its full-width preview. The journey goes on to change
 * the password after one refused attempt, and to open the FAQ page, the report-issue mail and the
 * privacy page. Small helpers wait for text or a toast and tap the list row that shows a text.
 * Several steps set device.current by hand to kept activity references, so each step relies on the
 * screen the previous one left.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static com.mirivex.groupchat.GroupPath.memberCall;
import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.group.SearchGroupActivity;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupIconsPickerActivity;
import com.mirivex.groupchat.ui.activities.setting.LoginSettingsActivity;
import com.mirivex.groupchat.ui.activities.setting.PrivacyPolicyActivity;
import com.mirivex.groupchat.ui.activities.user.AboutActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.activities.user.SelectUserRolesActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Leader Pat: search a group by name and join it; the settings hub: edit the profile (a default picture), change the password (a wrong
 * current password first), support and feedback (the FAQ page, a mail to support), legal information (the privacy page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSettingsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    /**
     * Polls device.texts() for up to 15 seconds; on failure the message lists every text on
     * screen.
     */
    private void waitText(String text) {
        assertTrue(text + " not shown: " + device.texts(), device.runUntil(() -> device.texts().contains(text), 15_000));
    }

    /**
     * Only the latest toast is compared, so a later toast with other text hides an earlier match;
     * the wait is 10 seconds.
     */
    private void waitToast(String text) {
        assertTrue(text + " not shown: " + ShadowToast.getTextOfLatestToast(),
                device.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    /** Taps the row of the current screen's list that shows the text. */
    private void tapListRow(String text) {
        // Prefers the screen's lv_groups list; when that id is absent, the first ListView found
        // under the content view is used.
        ListView list = (ListView) device.current.findViewById(R.id.lv_groups) != null
                ? device.current.findViewById(R.id.lv_groups) : findListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh by getView with no recycled view; the click goes
            // through the list's item listener with the row's position and adapter id.
            if (Groups.shows(list.getAdapter().getView(i, null, list), text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reaching here means no row showed the text.
        throw new AssertionError("no row " + text);
    }

    private ListView findListView() {
        android.view.View content = device.current.findViewById(android.R.id.content);
        return find(content);
    }

    /**
     * Depth-first search in child order: returns the first ListView met, or null when the subtree
     * holds none.
     */
    private static ListView find(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** A settings-hub link to an About list, and that list's row opening its web page. */
    private void openAboutPage(int link, String row, int url) {
        device.click(link);
        assertTrue(device.runUntilScreen(AboutActivity.class, 10_000));
        waitText(row);
        tapListRow(row);
        assertTrue(device.runUntilScreen(PrivacyPolicyActivity.class, 10_000));
        assertEquals(device.current.getString(url), device.current.getIntent().getStringExtra("url"));
    }

    @Test
    public void searchJoinAndSettingsHub() throws Exception {
        GroupListActivity list = Groups.logIn(device, false, "pat@example.org", "mirivex1");
        waitText("Chess Club");

        // search by name and join
        device.click(R.id.btn_search_group);
        assertTrue(device.runUntilScreen(SearchGroupActivity.class, 10_000));
        type(device, R.id.et_search, "Debate");
        // The search is started from the keyboard's action key on the field, not from a button.
        AppDriver.pressActionKey((TextView) device.find(R.id.et_search));
        waitText("Debate Team");
        tapListRow("Debate Team");
        // Joining returns to the same group list instance, where the joined group must then
        // appear.
        assertTrue(device.runUntil(() -> device.current == list, 10_000));
        waitText("Debate Team");

        // the settings hub: edit the profile
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        // The form fills after opening, so the first-name field is polled until the stored name
        // appears.
        assertTrue(device.runUntil(() -> "Pat".equals(((EditText) device.find(R.id.et_first_name)).getText().toString()), 10_000));
        type(device, R.id.et_first_name, "Patricia");
        // a default picture from the picker's grid (its first cell stands for no picture)
        RegisterUserActivity profile = (RegisterUserActivity) device.current;
        device.click(R.id.iv_user_profile);
        assertTrue(device.runUntilScreen(GroupIconsPickerActivity.class, 10_000));
        GridView grid = (GridView) device.find(R.id.gridView);
        // The grid must hold exactly 4 cells before the tap; cell 2 is clicked with 2 as both
        // position and id.
        assertTrue(device.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 10_000));
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertTrue(device.runUntil(() -> device.current == profile, 10_000));
        Groups.waitPicture(device, R.id.iv_user_profile);
        device.click(R.id.layout_role); // Coach ticked beside Faculty/Staff
        assertTrue(device.runUntilScreen(SelectUserRolesActivity.class, 10_000));
        waitText("Coach");
        AppDriver.click(AppDriver.findText(device.current.getWindow().getDecorView(), "Coach"));
        device.click(R.id.common_topbar_righttext); // Done
        assertTrue(device.runUntil(() -> device.current == profile, 10_000));
        device.click(R.id.common_topbar_righttext); // Save
        assertTrue(device.runUntil(() -> device.current == list, 10_000));
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        assertTrue(device.runUntil(() -> "Patricia".equals(((EditText) device.find(R.id.et_first_name)).getText().toString()), 10_000));
        Activity reopened = device.current;
        device.click(R.id.layout_role);
        assertTrue(device.runUntilScreen(SelectUserRolesActivity.class, 10_000));
        waitText("Coach");
        // Each role is found by its label text and cast to CheckBox, so the label view must be the
        // box itself; both roles must be ticked.
        for (String role : new String[] {"Faculty/Staff", "Coach"}) {
            assertTrue(role, ((CheckBox) AppDriver.findText(device.current.getWindow().getDecorView(), role)).isChecked());
        }
        // The role screen is finished without Done, and current is set back by hand to the
        // reopened profile screen.
        device.current.finish();
        device.current = reopened;
        // The user id kept under key_uid is what the profile-feed call is asked about.
        String uid = com.mirivex.groupchat.mvp.DataManager.getInstance().getString("key_uid", null);
        String photo = memberCall("user_profile_feed", "uid=" + uid, "Photo"); // the picture sent, kept
        // A path under /uploads/ shows that the picked default picture was sent and stored.
        assertTrue(photo.contains("/uploads/"));
        // Pat's feed rows show the photo, which opens in the preview
        RegisterUserActivity hub = (RegisterUserActivity) device.current;
        device.current = list;
        GroupPath.tapText(device, "Chess Club");
        assertTrue(device.runUntilScreen(TabActivity.class, 20_000));
        String welcome = "Welcome to the Chess Club group.";
        // Waits until the welcome row exists and its avatar's drawable, as a string, names
        // PicassoDrawable, showing that the image library has set the picture.
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.feedRow(device.current.getWindow().getDecorView(), welcome) != null
                && String.valueOf(((ImageView) GroupPath.feedRow(device.current.getWindow().getDecorView(), welcome)
                .findViewById(R.id.iv_avatar)).getDrawable()).contains("PicassoDrawable"), 20_000));
        GroupPath.tapInFeedRow(device, device.current, welcome, R.id.iv_avatar);
        assertTrue(device.runUntilScreen(ImagePreviewActivity.class, 10_000));
        // The preview must receive, in its image extra, the same address the member call returned.
        assertEquals(photo, device.current.getIntent().getStringExtra("image"));
        ImageView preview = (ImageView) device.find(R.id.iv_image); // the photo across the page
        // Full width means the image view is exactly as wide as the window's decor view.
        assertTrue(device.runUntil(() -> preview.getDrawable() != null
                && preview.getWidth() == device.current.getWindow().getDecorView().getWidth(), 10_000));
        device.click(R.id.iv_close);
        // Close finishes the preview at once, so current is pointed back at the hub without
        // waiting.
        assertTrue(device.current.isFinishing());
        device.current = hub;

        // login settings: change the password
        device.click(R.id.tv_login_settings);
        assertTrue(device.runUntilScreen(LoginSettingsActivity.class, 10_000));
        type(device, R.id.et_old_password, "wrong");
        type(device, R.id.et_new_password, "knight77");
        type(device, R.id.et_verify_password, "knight77");
        device.click(R.id.tv_submit);
        waitToast("The current password is not correct");
        // Only the old password is corrected; the new and verify fields still hold the same new
        // password.
        type(device, R.id.et_old_password, "mirivex1");
        device.click(R.id.tv_submit);
        waitToast("Your password has been changed");
        assertTrue(device.runUntil(() -> device.current == list, 10_000)); // the hub closes with the settings
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        // Made final so later lambdas can compare device.current against it.
        final RegisterUserActivity settings = (RegisterUserActivity) device.current;

        // support and feedback: the FAQ page; legal information: the privacy policy page
        openAboutPage(R.id.layout_support, "FAQs", R.string.faq_link);
        // Finishing the FAQ web page returns to the About list, where the Report Issue row is
        // tapped next.
        device.current.finish();
        assertTrue(device.runUntilScreen(AboutActivity.class, 10_000));
        tapListRow("Report Issue"); // feedback: a mail to support, through the chooser
        // Waits for an intent leaving the app with the chooser action; the mail itself is its
        // EXTRA_INTENT.
        Intent send = device.untilOtherApp(Intent.ACTION_CHOOSER, 5_000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Report Issue", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The first recipient must be the support address from the string resources.
        assertEquals(device.current.getString(R.string.Group_Legalsupport_Email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        device.current.finish();
        // Finishing About must land back on the same hub instance before the privacy page is
        // opened from it.
        assertTrue(device.runUntil(() -> device.current == settings, 10_000));
        openAboutPage(R.id.layout_legal_info, "Privacy Policy", R.string.Group_Legalinfo_Privacyurl);
    }
}

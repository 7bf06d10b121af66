/*
 * Walks a leader through four settings sub-screens opened from one settings activity: admin hours
 * set with two time pickers, group type, the photo notification box and the FAQ web page. Each
 * sub-screen is opened by a click, and its result is passed back by GroupPath.returnResult; a
 * toast or the settings label confirms each change. Settings is then finished and opened again,
 * and the same values must reappear in a fresh activity, showing they were stored and not only
 * held by the old screen.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.setting.AdminHoursActivity;
import com.mirivex.groupchat.ui.activities.setting.AdvancedActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupTypeActivity;
import com.mirivex.groupchat.ui.activities.setting.PrivacyPolicyActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J18: the leader's settings sub-screens: admin hours (time pickers), group type, advanced notifications and the
 * FAQ page; each change is saved to the stand-in, and the settings opened again show what it kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSettingsScreensTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void settingsSubScreens() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        Activity settings = GroupPath.openLeaderSettings(device, "Chess Club");

        // admin hours: on, 09:00 AM to 05:00 PM
        device.click(R.id.layout_available_hours);
        assertTrue(device.runUntilScreen(AdminHoursActivity.class, 10_000));
        Activity hours = device.current;
        ((CheckBox) device.find(R.id.chk_available_hours)).setChecked(true);
        // Hours are 24-hour: 9 shows as 09:00 AM on the From row, and 17 is checked as 05:00 PM
        // only after reopening.
        pickTime(R.id.layout_from, 9);
        pickTime(R.id.layout_to, 17);
        assertEquals("09:00 AM", ((TextView) device.find(R.id.tv_from)).getText().toString());
        device.click(R.id.common_topbar_righttext);
        GroupPath.returnResult(device, hours, settings);
        assertEquals("Group settings updated successfully.", ShadowToast.getTextOfLatestToast());

        // group type: Private
        device.click(R.id.layout_group_type);
        assertTrue(device.runUntilScreen(GroupTypeActivity.class, 10_000));
        Activity type = device.current;
        device.click(R.id.tv_group_type_private);
        GroupPath.returnResult(device, type, settings);
        assertEquals("Private", ((TextView) device.find(R.id.tv_group_type_sel)).getText().toString());

        // advanced: no notifications about photos
        device.click(R.id.tv_advanced);
        assertTrue(device.runUntilScreen(AdvancedActivity.class, 10_000));
        Activity advanced = device.current;
        // The photos box starts ticked, so this one click turns it off.
        assertTrue(((CheckBox) device.find(R.id.chk_photos)).isChecked());
        device.click(R.id.chk_photos);
        // Counting toasts before Done makes the wait below need a new toast, because the
        // admin-hours toast left the same text behind.
        int toasts = ShadowToast.shownToastCount();
        device.click(R.id.common_topbar_righttext);
        GroupPath.returnResult(device, advanced, settings);
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowToast.shownToastCount() > toasts, 10_000));
        assertEquals("Group settings updated successfully.", ShadowToast.getTextOfLatestToast());

        // the FAQ page
        device.click(R.id.tv_faqs);
        assertTrue(device.runUntilScreen(PrivacyPolicyActivity.class, 10_000));
        assertTrue(device.texts().contains("FAQs"));
        WebView page = (WebView) device.find(R.id.webView);
        // The web view must have loaded exactly the FAQ address held in the string resources.
        assertEquals(device.current.getString(R.string.Group_Legalsupport_Faq), shadowOf(page).getLastLoadedUrl());
        Activity faq = device.current;
        // finish is called directly, and returnResult then makes the settings activity current
        // again.
        faq.finish();
        GroupPath.returnResult(device, faq, settings);

        // opened again, the settings come from the stand-in
        settings.finish();
        // Closing settings returns to home, so openLeaderSettings builds a new settings activity
        // whose fields are filled afresh.
        GroupPath.returnResult(device, settings, home);
        settings = GroupPath.openLeaderSettings(device, "Chess Club");
        // A separate final copy is needed because the lambda below cannot capture settings, which
        // is reassigned.
        Activity reopened = settings;
        // Polled for up to 10 seconds until the reopened label reads Private.
        assertTrue(GroupPath.runClockUntil(device,
                () -> "Private".equals(((TextView) reopened.findViewById(R.id.tv_group_type_sel)).getText().toString()), 10_000));
        device.click(R.id.tv_advanced);
        assertTrue(device.runUntilScreen(AdvancedActivity.class, 10_000));
        assertFalse(((CheckBox) device.find(R.id.chk_photos)).isChecked());
        // Messages was never touched, so it must stay ticked, showing that only photos changed.
        assertTrue(((CheckBox) device.find(R.id.chk_messages)).isChecked());
        device.current.finish();
        // After finish, device.current still names the advanced screen, so it is the activity
        // whose result goes back to settings.
        GroupPath.returnResult(device, device.current, settings);
        device.click(R.id.layout_available_hours);
        assertTrue(device.runUntilScreen(AdminHoursActivity.class, 10_000));
        assertEquals("05:00 PM", ((TextView) device.find(R.id.tv_to)).getText().toString());
        assertTrue(((CheckBox) device.find(R.id.chk_available_hours)).isChecked());
    }

    /**
     * Opens the row's picker, casts the latest dialog to TimePickerDialog, sets the hour with
     * minute 0 and confirms it, then runs 50 ms so the row's text updates before it is read.
     */
    private void pickTime(int row, int hour) {
        device.click(row);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        AppDriver.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        device.run(50);
    }
}

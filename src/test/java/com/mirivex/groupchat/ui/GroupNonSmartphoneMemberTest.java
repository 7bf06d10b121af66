/*
 * Drives one Robolectric journey through the app's screens. It opens a group as its leader and
 * goes from the share button's screen into the add-member form. It then opens that member's edit
 * form from the members list. Each form is left by returning its result to the kept TabActivity,
 * and the toast read after each return is the test's only evidence that the save went through.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.user.EditNonSPUserActivity;
import com.mirivex.groupchat.ui.activities.user.NonSPUserActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J16, J17: from the invite tab the leader adds a member without a smartphone (the form's required check first);
 * he is listed among the members, and his row opens the edit form, whose change the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupNonSmartphoneMemberTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void addAndEditMemberWithoutSmartphone() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_share);
        Groups.noPlaceholders(device);
        assertEquals("Add members without a smartphone", ((TextView) device.find(R.id.tv_non_sp_users)).getText().toString());
        AppDriver.click(device.find(R.id.tv_non_sp_users));
        assertTrue(device.runUntilScreen(NonSPUserActivity.class, 10_000));
        // The add screen is kept here so it can be handed to returnResult once the form is saved.
        Activity add = device.current;
        // Saving with every field still empty comes first, so the first-name field shows its
        // Required error before any text is typed.
        device.click(R.id.common_topbar_righttext);
        assertEquals("Required", ((EditText) device.find(R.id.et_first_name)).getError().toString());
        // All three fields are filled before the second save, and that save is the one expected to
        // succeed.
        Groups.type(device, R.id.et_first_name, "Ray");
        Groups.type(device, R.id.et_last_name, "Ortiz");
        Groups.type(device, R.id.et_email, "ray@example.org");
        device.click(R.id.common_topbar_righttext);
        GroupPath.returnResult(device, add, home);
        assertEquals("Member added.", ShadowToast.getTextOfLatestToast());

        GroupPath.openMembers(device, "Ray Ortiz");
        GroupPath.tapText(device, "Ray Ortiz");
        assertTrue(device.runUntilScreen(EditNonSPUserActivity.class, 10_000));
        Activity edit = device.current;
        // The email typed when the member was added shows up here, which proves the edit form was
        // filled from the saved member rather than opened blank.
        assertEquals("ray@example.org", ((EditText) device.find(R.id.et_email)).getText().toString());
        // Only the last name changes, and the toast read below is the only check that the update
        // was accepted.
        Groups.type(device, R.id.et_last_name, "Ortega");
        device.click(R.id.common_topbar_righttext);
        GroupPath.returnResult(device, edit, home);
        assertEquals("Member updated.", ShadowToast.getTextOfLatestToast());
    }
}

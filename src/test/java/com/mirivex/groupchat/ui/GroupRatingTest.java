package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * The app-rating prompt: the group list of a member due for a rating (RatingStatus 1) arms the 30 s timer, the
 * prompt shows on the screen on top; I Love It sends the first step (BackgroundUpdateIntentService type 12, the
 * stand-in gives a rating id), Absolutely the second with that id and opens the rating page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupRatingTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void rateTheApp() throws Exception {
        GroupListActivity list = Groups.logIn(device, false, "rae@example.org", "mirivex6");
        String question = "Do you enjoy using " + list.getString(R.string.app_name) + "?";
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Debate Team"), 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains(question), 60_000));
        assertSame(list, device.current);

        device.clickText("I Love It");
        device.waitForTexts("Would you help us out by rating it?", "Absolutely", "Not Now");
        assertTrue(device.runUntil(() -> ApplicationController.AppratingId != null, 10_000));
        assertEquals("0", GroupPath.memberCall("group_list_user_feed", "uid=" + Constants.GroupUID, "RatingStatus"));

        device.clickText("Absolutely");
        Intent browser = device.untilOtherApp(Intent.ACTION_VIEW, 10_000);
        assertEquals("http://www.vendor.example/app/android", browser.getDataString());
        assertTrue(device.runUntil(() -> (Constants.GroupUID + ":step1,step2")
                .equals(StandInServer.RATINGS.get(ApplicationController.AppratingId)), 10_000));
    }
}

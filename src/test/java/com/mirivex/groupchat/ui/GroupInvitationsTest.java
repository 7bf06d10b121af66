package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My groups, member Kim of the stand-in's seed: decline the leader role offered in Debate Team (she stays a member)
 * and the invitation to Chorus (it leaves the list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupInvitationsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void declineRoleAndInvitation() {
        Groups.logIn(device, false, "kim@example.org", "mirivex3");

        Groups.waitRow(device, "Lee Wong has changed your status to Leader.", true);
        AppDriver.click(Groups.groupRow(device, "Lee Wong has changed your status to Leader.").findViewById(R.id.tv_decline));
        Groups.waitRow(device, "Lee Wong has changed your status to Leader.", false);
        assertTrue(Groups.shows(Groups.groupRow(device, "Debate Team"), "Member")); // still a member row
        assertEquals(null, Groups.listRow(device, "Debate Team", R.id.group_leader_list_recycler));

        Groups.waitRow(device, "You are invited to join Chorus.", true);
        AppDriver.click(Groups.groupRow(device, "You are invited to join Chorus.").findViewById(R.id.tv_decline));
        Groups.waitRow(device, "Chorus", false);
    }
}

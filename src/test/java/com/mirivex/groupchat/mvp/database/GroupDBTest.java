/*
 * Exercises the GroupDB singleton with unit records and messages built from JSON through Gson, so
 * only the serialized field names matter. One test checks how units are filtered and ordered by
 * status, selection and keyword search, and how they change when one is updated or removed by id.
 * Another checks that messages page newest first and that a scheduled future message is shown only
 * for the "Leader" role. The last checks the static unread counters, which are kept per group and
 * per kind. The AppDriver rule wraps each test, setUp included.
 */
package com.mirivex.groupchat.mvp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Messages;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.instance_units.models.Instances;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDBTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private final Gson gson = new Gson();
    private GroupDB db;

    /** The app's own cache: the singleton that ApplicationController's context opens. */
    @Before
    public void setUp() {
        db = GroupDB.getInstance();
    }

    /**
     * Values are inserted unescaped, so they must contain no double quote. InstanceName is always
     * id plus "-app", the key that getInstance uses below (for example "u1-app").
     */
    private Instances.InstanceItem unit(String id, String name, int sortOrder, int status, boolean selected, String keyWords) {
        return gson.fromJson("{\"InstanceId\":\"" + id + "\",\"InstanceName\":\"" + id + "-app\",\"name\":\"" + name
                + "\",\"SortOrder\":" + sortOrder + ",\"InstanceStatus\":" + status + ",\"selected\":" + selected
                + ",\"KeyWords\":\"" + keyWords + "\"}", Instances.InstanceItem.class);
    }

    /**
     * Keeps the list's order, so the ordering assertions can compare plain id lists.
     */
    private static List<String> ids(List<Instances.InstanceItem> items) {
        List<String> ids = new ArrayList<>();
        for (Instances.InstanceItem item : items) {
            ids.add(item.getInstanceId());
        }
        return ids;
    }

    @Test
    public void unitsBySelectionSearchAndStatus() {
        // Statuses are 1, 1, 2 and 98, and SortOrder values are 2, 1, 0 and 3; the assertions
        // below depend on these numbers.
        db.addInstances(Arrays.asList(
                unit("u1", "North High", 2, 1, true, "science chemistry"),
                unit("u2", "Chem Lab", 1, 1, false, ""),
                unit("u3", "Old Campus", 0, 2, true, "chemistry"),
                unit("u4", "Chemistry Annex", 3, 98, false, "")));

        // Only status-1 units count as active, in ascending SortOrder: u2 (1) comes before u1 (2).
        assertEquals(Arrays.asList("u2", "u1"), ids(db.getActiveInstances()));
        // the search also shows units that can't be picked yet, but never a removed one
        assertEquals(Arrays.asList("u3", "u2", "u1"), ids(db.getActiveSearchInstances("CHEM")));
        // Selection ignores status (u3 has status 2), and results still follow SortOrder: u3 (0),
        // then u1 (2).
        assertEquals(Arrays.asList("u3", "u1"), ids(db.getSelectedInstances()));
        assertEquals(2, db.getSelectedInstancesCount());
        assertEquals("North High", db.getInstance("u1-app").getName());

        Instances.InstanceItem changed = unit("u2", "Chem Lab", 1, 1, true, "");
        // Re-adding u2 with the same id and selected set to true raises the selected count from 2
        // to 3.
        db.addInstance(changed);
        assertEquals(3, db.getSelectedInstancesCount());

        // Removal is by InstanceId, yet the lookup afterwards goes by InstanceName, and both must
        // miss u3.
        db.removeInstanceById("u3");
        assertEquals(Arrays.asList("u2", "u1"), ids(db.getSelectedInstances()));
        assertNull(db.getInstance("u3-app"));
    }

    /**
     * Timestamps are epoch seconds, matching the conversion at the `future` line, and IsScheduleOn
     * is the string "1" or "0".
     */
    private Messages message(String id, long time, boolean scheduled) {
        return gson.fromJson("{\"MessageId\":\"" + id + "\",\"GroupId\":\"g1\",\"UserId\":\"7\",\"MsgSortingTimeStamp\":"
                + time + ",\"IsScheduleOn\":\"" + (scheduled ? "1" : "0") + "\"}", Messages.class);
    }

    private static List<Long> times(List<Messages> messages) {
        List<Long> times = new ArrayList<>();
        for (Messages m : messages) {
            times.add(m.getMsgSortingTimeStamp());
        }
        return times;
    }

    @Test
    public void messagePagesNewestFirstAndScheduledOnlyForLeaders() {
        List<Messages> messages = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            messages.add(message("m" + i, 1000 + i, false));
        }
        // One hour ahead in seconds, so the scheduled message is still in the future when the
        // pages are read.
        long future = System.currentTimeMillis() / 1000 + 3600;
        messages.add(message("later", future, true));
        db.addMessages(messages);

        List<Messages> first = db.getMessageFirstPage("g1", "Member");
        // A page holds 25 messages: for a member, newest first, that is 1029 down to 1005.
        assertEquals(25, first.size());
        assertEquals(Long.valueOf(1029), times(first).get(0));
        assertEquals(Long.valueOf(future), times(db.getMessageFirstPage("g1", "Leader")).get(0));

        // Reading from 1005 gives only the older stamps, newest first, so 1005 itself is excluded.
        assertEquals(Arrays.asList(1004L, 1003L, 1002L, 1001L, 1000L), times(db.getMessagesByPageSize("g1", "Member", 1005)));
        // With the pivot 1020 the test expects 10 of the 30 member-visible messages.
        assertEquals(10, db.getAllMessagess("g1", "Member", 1020).size());
        // A member's count leaves out the future scheduled message (30), while a leader's count
        // includes it (31).
        assertEquals(30, db.getAllMessagesCount("g1", "Member"));
        assertEquals(31, db.getAllMessagesCount("g1", "Leader"));
        // This count takes no role and counts all 31 messages.
        assertEquals(31, db.getReadUnreadMessagesCount("g1"));
    }

    @Test
    public void unreadCountsAreStoredPerKindAndReset() {
        // The second argument is the default; with nothing stored, -1 comes back.
        assertEquals(-1, GroupDB.getUnreadCount("g1", -1, false));
        GroupDB.setUnreadCount("g1", 4, false);
        // The boolean selects a separate counter, so 4 and 9 are stored apart.
        GroupDB.setUnreadCount("g1", 9, true);
        assertEquals(4, GroupDB.getUnreadCount("g1", 0, false));
        assertEquals(9, GroupDB.getUnreadCount("g1", 0, true));
        // Setting again replaces the stored value: 5, not 9.
        GroupDB.setUnreadCount("g1", 5, false);
        assertEquals(5, GroupDB.getUnreadCount("g1", 0, false));
        // Reset sets the false-kind counter to 0 rather than removing it, so the default -1 is not
        // returned, and the true-kind counter stays at 9.
        GroupDB.resetUnreadCount("g1");
        assertEquals(0, GroupDB.getUnreadCount("g1", -1, false));
        assertEquals(9, GroupDB.getUnreadCount("g1", 0, true));
    }
}

/*
 * Caches server data in one SQLite database reached through the single helper that getInstance()
 * builds. Each model write turns the model into JSON with the shared Gson and stores it in a data
 * column, next to copies of the fields that WHERE and ORDER BY clauses use. Model reads select
 * that data column and parse it back, so the column copies and the JSON are always written
 * together. Most writes are upserts on the table's primary key, and each list write runs in one
 * transaction. Sync times are kept in the timestamps table under a prefix plus a user or group id.
 */
package com.mirivex.groupchat.mvp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.EventCustomField;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MessageResponses;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.NotificationCountResponse;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.mvp.data.WeatherForecast;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Notifications.Model.Counts;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's local cache: units (instances), groups, members, messages, comments, events, photos,
 * the user's profile, unread counts, notifications and sync timestamps. Each row keeps the model
 * as JSON beside the columns that queries select on.
 */
public class GroupDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "groupchat.db";
    /**
     * onCreate runs only when no database file exists; on devices that hold an older version,
     * raising this number calls onUpgrade instead.
     */
    private static final int DB_VERSION = 1;

    /** InstanceStatus of a unit that can be picked. */
    private static final int INSTANCE_ACTIVE = 1;

    private static final String T_INSTANCES = "instances";
    private static final String T_GROUPS = "groups";
    private static final String T_SWN_GROUPS = "swn_groups";
    private static final String T_TIMESTAMPS = "timestamps";
    private static final String T_GROUP_SETTINGS = "group_settings";
    private static final String T_MEMBERS = "members";
    private static final String T_EVENTS = "events";
    private static final String T_EVENT_FIELDS = "event_fields";
    private static final String T_MESSAGES = "messages";
    private static final String T_SWN_MESSAGES = "swn_messages";
    private static final String T_COMMENTS = "comments";
    private static final String T_PHOTOS = "photos";
    private static final String T_USER_PROFILE = "user_profile";
    private static final String T_UNREAD = "unread_counts";
    private static final String T_NOTIFICATIONS = "notifications";
    private static final String T_NOTIFICATION_COUNT = "notification_count";

    /**
     * Prefixes for rows in the timestamps table: the group-list, event and member keys append a
     * user or group id, e.g. "events-" + "g7" gives "events-g7", while the notification-count key
     * is used alone.
     */
    private static final String TS_GROUP_LIST = "grouplist-";
    private static final String TS_EVENTS = "events-";
    private static final String TS_MEMBERS = "members-";
    private static final String TS_NOTIFICATION_COUNT = "notification_count";

    /**
     * Shared helper built lazily by getInstance(); the static unread-count methods go through it
     * too.
     */
    private static GroupDB instance;
    /**
     * One Gson for every conversion, so all tables hold JSON with the same field naming that
     * query() parses back.
     */
    private final Gson gson = new Gson();
    /** InstanceStatus of a unit that the server has removed (R.integer.instance_removed). */
    private final int removedStatus;

    /**
     * Synchronized so two threads calling at once cannot build two helpers over the same file;
     * later calls return the cached one.
     */
    public static synchronized GroupDB getInstance() {
        if (instance == null) {
            instance = new GroupDB(ApplicationController.getContext());
        }
        return instance;
    }

    /**
     * Outside this package the helper comes only from getInstance(). The application context goes
     * to the superclass so this long-lived object keeps no shorter-lived context, and
     * removedStatus is read once from the resources here.
     */
    GroupDB(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        removedStatus = context.getResources().getInteger(R.integer.instance_removed);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first made. Each table pairs a data column holding
        // the model's JSON with key and filter columns; the primary keys are what the
        // CONFLICT_REPLACE upserts below match on, e.g. members are replaced per (GroupId,
        // UserId).
        db.execSQL("CREATE TABLE " + T_INSTANCES + " (InstanceId TEXT PRIMARY KEY, InstanceName TEXT, name TEXT,"
                + " KeyWords TEXT, selected INTEGER, SortOrder INTEGER, InstanceStatus INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + T_GROUPS + " (uid TEXT, GroupId TEXT, RoleLabel TEXT, LastActivityOn INTEGER,"
                + " data TEXT, PRIMARY KEY (uid, GroupId))");
        db.execSQL("CREATE TABLE " + T_SWN_GROUPS + " (uid TEXT, GroupId TEXT, data TEXT, PRIMARY KEY (uid, GroupId))");
        db.execSQL("CREATE TABLE " + T_TIMESTAMPS + " (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + T_GROUP_SETTINGS + " (GroupId TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + T_MEMBERS + " (GroupId TEXT, UserId TEXT, FirstName TEXT, LastName TEXT,"
                + " Inactive TEXT, GroupMemberStatus TEXT, IsLeader INTEGER, RoleLable TEXT, data TEXT,"
                + " PRIMARY KEY (GroupId, UserId))");
        db.execSQL("CREATE TABLE " + T_EVENTS + " (GroupId TEXT, EventId TEXT, EventTime TEXT, data TEXT,"
                + " PRIMARY KEY (GroupId, EventId))");
        db.execSQL("CREATE TABLE " + T_EVENT_FIELDS + " (GroupId TEXT, Label TEXT, data TEXT, PRIMARY KEY (GroupId, Label))");
        db.execSQL("CREATE TABLE " + T_MESSAGES + " (MessageId TEXT PRIMARY KEY, GroupId TEXT, UserId TEXT,"
                + " MsgSortingTimeStamp INTEGER, IsScheduleOn TEXT, ModifiedOn TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + T_SWN_MESSAGES + " (MessageId TEXT PRIMARY KEY, GroupId TEXT, UserId TEXT,"
                + " ModifiedOn TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + T_COMMENTS + " (MessageCommentId TEXT PRIMARY KEY, MessageId TEXT, GroupId TEXT,"
                + " IsModified TEXT, CreatedOnTimeStamp INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + T_PHOTOS + " (GroupId TEXT, PhotoId TEXT, MessageId TEXT, viewed INTEGER,"
                + " data TEXT, PRIMARY KEY (GroupId, PhotoId))");
        db.execSQL("CREATE TABLE " + T_USER_PROFILE + " (UserId TEXT PRIMARY KEY, data TEXT)");
        // Keyed by id and is_direct together, so one id can hold a group count and a
        // direct-message count at the same time.
        db.execSQL("CREATE TABLE " + T_UNREAD + " (id TEXT, is_direct INTEGER, count INTEGER, PRIMARY KEY (id, is_direct))");
        db.execSQL("CREATE TABLE " + T_NOTIFICATIONS + " (InstanceId TEXT, messageId TEXT, CreatedOnTimeStamp INTEGER,"
                + " data TEXT, PRIMARY KEY (InstanceId, messageId))");
        db.execSQL("CREATE TABLE " + T_NOTIFICATION_COUNT + " (InstanceId TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---------------------------------------------------------------- unread counts

    /**
     * Stores the count for a group, a direct-message thread (isDirectMsg) or a notification unit.
     */
    public static void setUnreadCount(String id, int count, boolean isDirectMsg) {
        // Static and routed through getInstance(), so callers need no helper; the row is replaced,
        // so setUnreadCount("g1", 3, false) followed by ("g1", 5, false) leaves 5.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("is_direct", isDirectMsg ? 1 : 0);
        cv.put("count", count);
        getInstance().getWritableDatabase().insertWithOnConflict(T_UNREAD, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored count, or defaultValue when none is stored.
     */
    public static int getUnreadCount(String id, int defaultValue, boolean isDirectMsg) {
        try (Cursor c = getInstance().getReadableDatabase().rawQuery(
                "SELECT count FROM " + T_UNREAD + " WHERE id = ? AND is_direct = ?",
                new String[]{id, isDirectMsg ? "1" : "0"})) {
            // With no row the default comes back, but after resetUnreadCount the stored 0 is
            // returned instead.
            return c.moveToFirst() ? c.getInt(0) : defaultValue;
        }
    }

    /**
     * Writes a 0 row for the group count rather than deleting it; the direct-message count for the
     * same id keeps its value.
     */
    public static void resetUnreadCount(String gid) {
        setUnreadCount(gid, 0, false);
    }

    // ---------------------------------------------------------------- groups

    public void addGroup(String uid, GroupMember group) {
        // Replaces any row for the same user and group; RoleLabel and LastActivityOn are copied
        // out of the model for getGroups to filter and sort on without parsing JSON.
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("GroupId", group.getGroupId());
        cv.put("RoleLabel", group.getRoleLabel());
        cv.put("LastActivityOn", group.getLastActivityOn());
        cv.put("data", gson.toJson(group));
        getWritableDatabase().insertWithOnConflict(T_GROUPS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same upsert into the separate swn_groups table, which keeps no role or activity columns.
     */
    public void addSwnGroup(String uid, GroupMember group) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("GroupId", group.getGroupId());
        cv.put("data", gson.toJson(group));
        getWritableDatabase().insertWithOnConflict(T_SWN_GROUPS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user's groups in the given role ("Leader" or "Member"), latest activity first.
     */
    public List<GroupMember> getGroups(String uid, String role) {
        // COLLATE NOCASE applies to the role comparison, so a stored "leader" matches "Leader";
        // rows with equal LastActivityOn come back in no set order.
        return query(GroupMember.class, "SELECT data FROM " + T_GROUPS
                + " WHERE uid = ? AND RoleLabel = ? COLLATE NOCASE ORDER BY LastActivityOn DESC", uid, role);
    }

    public List<GroupMember> getAllGroups(String uid) {
        return query(GroupMember.class, "SELECT data FROM " + T_GROUPS
                + " WHERE uid = ? ORDER BY LastActivityOn DESC", uid);
    }

    public GroupMember getGroupMember(String gid, String uid) {
        // Null when the user has no cached row for that group.
        return first(query(GroupMember.class, "SELECT data FROM " + T_GROUPS + " WHERE GroupId = ? AND uid = ?", gid, uid));
    }

    public boolean hasGroup(String uid) {
        return count("SELECT COUNT(*) FROM " + T_GROUPS + " WHERE uid = ?", uid) > 0;
    }

    public boolean isGroupsAvailable(String uid) {
        return hasGroup(uid);
    }

    public void deleteGroup(String uid, String gid) {
        getWritableDatabase().delete(T_GROUPS, "uid = ? AND GroupId = ?", new String[]{uid, gid});
    }

    /**
     * Reads the cached group, sets its responses and writes the whole row back through addGroup;
     * when the group is not cached, nothing is stored.
     */
    public void addMessageResponse(String uid, String gid, MessageResponses responses) {
        GroupMember group = getGroupMember(gid, uid);
        if (group != null) {
            group.setMessage_responses(responses);
            addGroup(uid, group);
        }
    }

    /**
     * Drops every cached group-chat row (groups, their messages, events, members, photos,
     * settings, profile, counts and sync times). Units and notifications stay.
     */
    public void clearGroupCache() {
        // One transaction, so either every listed table is emptied or, if a delete throws, none
        // is.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : new String[]{T_GROUPS, T_SWN_GROUPS, T_GROUP_SETTINGS, T_MEMBERS, T_EVENTS,
                    T_EVENT_FIELDS, T_MESSAGES, T_SWN_MESSAGES, T_COMMENTS, T_PHOTOS, T_USER_PROFILE, T_UNREAD}) {
                db.delete(table, null, null);
            }
            // Deletes every sync time except the notification-count one, so the group-list, event
            // and member times read back as null while the notification sync keeps its place.
            db.delete(T_TIMESTAMPS, "name <> ?", new String[]{TS_NOTIFICATION_COUNT});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public String getGroupListTimestamp(String uid) {
        // Null until addGroupListTimestamp has stored a value for this user.
        return getTimestamp(TS_GROUP_LIST + uid);
    }

    public void addGroupListTimestamp(String uid, String timestamp) {
        setTimestamp(TS_GROUP_LIST + uid, timestamp);
    }

    // ---------------------------------------------------------------- group settings

    public void addGroupSettings(GroupConfig config) {
        // One settings row per group; a newer config replaces the old one.
        ContentValues cv = new ContentValues();
        cv.put("GroupId", config.getGroupId());
        cv.put("data", gson.toJson(config));
        getWritableDatabase().insertWithOnConflict(T_GROUP_SETTINGS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public GroupConfig getGroupSettings(String gid) {
        return first(query(GroupConfig.class, "SELECT data FROM " + T_GROUP_SETTINGS + " WHERE GroupId = ?", gid));
    }

    // ---------------------------------------------------------------- members

    public void addMembers(String gid, List<Members> members) {
        // The whole list is written in one transaction: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every member. Members
        // absent from the list are not removed; each given member replaces its (GroupId, UserId)
        // row.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Members member : members) {
                ContentValues cv = new ContentValues();
                // The gid argument, not the member model, sets the GroupId column that the member
                // queries filter on.
                cv.put("GroupId", gid);
                cv.put("UserId", member.getUserId());
                cv.put("FirstName", member.getFirstName());
                cv.put("LastName", member.getLastName());
                cv.put("Inactive", member.getInactive());
                cv.put("GroupMemberStatus", member.getGroupMemberStatus());
                cv.put("IsLeader", member.getIsLeader());
                cv.put("RoleLable", member.getRoleLable());
                cv.put("data", gson.toJson(member));
                db.insertWithOnConflict(T_MEMBERS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Active members (Inactive "0") and pending invitations (Inactive "1" with GroupMemberStatus
     * "1"), by name.
     */
    public List<Members> getActiveAndPendingMembers(String gid) {
        // Inactive and GroupMemberStatus are TEXT columns compared with text literals; COLLATE
        // NOCASE on both names makes the ordering ignore case.
        return query(Members.class, "SELECT data FROM " + T_MEMBERS + " WHERE GroupId = ? AND (Inactive = '0'"
                + " OR (Inactive = '1' AND GroupMemberStatus = '1')) ORDER BY FirstName COLLATE NOCASE, LastName COLLATE NOCASE", gid);
    }

    /**
     * Active members who are not leaders, by name.
     */
    public List<Members> getNonAdmins(String gid) {
        // A row whose IsLeader is NULL drops out, since NULL <> 1 is not true in SQL; RoleLable is
        // wrapped in IFNULL so a missing label still passes, while "leader" in any case excludes
        // the member.
        return query(Members.class, "SELECT data FROM " + T_MEMBERS + " WHERE GroupId = ? AND Inactive = '0'"
                + " AND IsLeader <> 1 AND IFNULL(RoleLable, '') <> 'Leader' COLLATE NOCASE"
                + " ORDER BY FirstName COLLATE NOCASE, LastName COLLATE NOCASE", gid);
    }

    public String getMemberTimestamp(String gid) {
        return getTimestamp(TS_MEMBERS + gid);
    }

    public void addMemberTimestamp(String gid, String timestamp) {
        setTimestamp(TS_MEMBERS + gid, timestamp);
    }

    // ---------------------------------------------------------------- events

    public void addEvents(List<GroupEvents.Event> events) {
        // Shares putEvent with updateEvents, so both paths write the same columns; here the whole
        // list is one transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (GroupEvents.Event event : events) {
                putEvent(db, event);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateEvents(GroupEvents.Event event) {
        // Single upsert outside any transaction, replacing the (GroupId, EventId) row.
        putEvent(getWritableDatabase(), event);
    }

    /**
     * EventTime is kept as text; getEvents sorts this string and getFirstEventTime parses it, so
     * the order follows time only when every value uses the same fixed-width, year-first format.
     */
    private void putEvent(SQLiteDatabase db, GroupEvents.Event event) {
        ContentValues cv = new ContentValues();
        cv.put("GroupId", event.getGroupId());
        cv.put("EventId", event.getEventId());
        cv.put("EventTime", event.getEventTime());
        cv.put("data", gson.toJson(event));
        db.insertWithOnConflict(T_EVENTS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Matches on both ids taken from the event itself.
     */
    public void deleteEvent(GroupEvents.Event event) {
        getWritableDatabase().delete(T_EVENTS, "GroupId = ? AND EventId = ?",
                new String[]{event.getGroupId(), event.getEventId()});
    }

    /**
     * The group's events in order of start time.
     */
    public List<GroupEvents.Event> getEvents(String gid) {
        return query(GroupEvents.Event.class, "SELECT data FROM " + T_EVENTS
                + " WHERE GroupId = ? ORDER BY EventTime", gid);
    }

    public int getAllEventsCount(String gid) {
        return count("SELECT COUNT(*) FROM " + T_EVENTS + " WHERE GroupId = ?", gid);
    }

    /**
     * Start time of the group's earliest event ("yyyy-MM-dd HH:mm:ss"), or null when it has none.
     */
    public String getFirstEventTime(String gid) {
        // MIN over no rows still yields one row holding NULL, so a group without events gives null
        // through getString; strftime also yields NULL when the smallest EventTime is not a date
        // SQLite can parse.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT strftime('%Y-%m-%d %H:%M:%S', MIN(EventTime)) FROM " + T_EVENTS
                + " WHERE GroupId = ?", new String[]{gid})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public String getEventTimestamp(String gid) {
        return getTimestamp(TS_EVENTS + gid);
    }

    public void addEventTimestamp(String gid, String timestamp) {
        setTimestamp(TS_EVENTS + gid, timestamp);
    }

    /**
     * Keyed by (GroupId, Label), so when two fields in one list share a label, only the later one
     * is kept.
     */
    public void addEventFields(String gid, List<EventCustomField> fields) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EventCustomField field : fields) {
                ContentValues cv = new ContentValues();
                cv.put("GroupId", gid);
                cv.put("Label", field.getLabel());
                cv.put("data", gson.toJson(field));
                db.insertWithOnConflict(T_EVENT_FIELDS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<EventCustomField> getEventFields(String gid) {
        // rowid follows insertion order, but a replaced label is deleted and inserted again, so it
        // can move to the end.
        return query(EventCustomField.class, "SELECT data FROM " + T_EVENT_FIELDS + " WHERE GroupId = ? ORDER BY rowid", gid);
    }

    /**
     * Only the field's label is used to find the row.
     */
    public void deleteEventField(String gid, EventCustomField field) {
        getWritableDatabase().delete(T_EVENT_FIELDS, "GroupId = ? AND Label = ?", new String[]{gid, field.getLabel()});
    }

    /**
     * The forecast the server sent with the event ("Weather"), or null.
     */
    public WeatherForecast getWeatherForecast(String eventId, String gid) {
        // Reads the stored event JSON as a tree, takes its "Weather" member and parses just that
        // member; an unknown event, a missing member and a JSON null all give null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM " + T_EVENTS
                + " WHERE EventId = ? AND GroupId = ?", new String[]{eventId, gid})) {
            if (!c.moveToFirst()) {
                return null;
            }
            JsonElement weather = gson.fromJson(c.getString(0), JsonObject.class).get("Weather");
            return weather == null || weather.isJsonNull() ? null : gson.fromJson(weather, WeatherForecast.class);
        }
    }

    // ---------------------------------------------------------------- messages

    public void addMessages(List<Messages> messages) {
        // One transaction for the list; each message replaces its row by MessageId alone, so the
        // same id stored under another group is overwritten.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Messages message : messages) {
                putMessage(db, message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * MsgSortingTimeStamp and IsScheduleOn are copied out for roleFilter and paging, and
     * ModifiedOn for getMessageModifiedOn.
     */
    private void putMessage(SQLiteDatabase db, Messages message) {
        ContentValues cv = new ContentValues();
        cv.put("MessageId", message.getMessageId());
        cv.put("GroupId", message.getGroupId());
        cv.put("UserId", message.getUserId());
        cv.put("MsgSortingTimeStamp", message.getMsgSortingTimeStamp());
        cv.put("IsScheduleOn", message.getIsScheduleOn());
        cv.put("ModifiedOn", message.getModifiedOn());
        cv.put("data", gson.toJson(message));
        db.insertWithOnConflict(T_MESSAGES, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Also drops the message's comments, found by the same MessageId; the two deletes run without
     * a transaction.
     */
    public void deleteMessage(Messages message) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(T_MESSAGES, "MessageId = ?", new String[]{message.getMessageId()});
        db.delete(T_COMMENTS, "MessageId = ?", new String[]{message.getMessageId()});
    }

    /**
     * Leaders see every message. Others do not see a scheduled message before its time
     * (MsgSortingTimeStamp, in seconds) has come.
     */
    private List<Messages> messages(String sql, String roleLabel, String order, String... args) {
        // args is copied into a mutable list because roleFilter may append the current time.
        // Placeholders bind in list order, so sql's own ? come first and the filter's comes last;
        // order is appended after them and must hold none. Example: getMessagesByPageSize("g1",
        // "Member", 500) binds ["g1", "500", now in seconds].
        List<String> all = new ArrayList<>(Arrays.asList(args));
        return query(Messages.class, "SELECT data FROM " + T_MESSAGES + " WHERE " + sql + roleFilter(roleLabel, all) + order,
                all.toArray(new String[0]));
    }

    private String roleFilter(String roleLabel, List<String> args) {
        // Calling equalsIgnoreCase on the constant makes a null roleLabel count as a non-leader.
        if ("Leader".equalsIgnoreCase(roleLabel)) {
            return "";
        }
        // Current time in whole seconds, the unit MsgSortingTimeStamp is compared in; it is bound
        // as a string, but the INTEGER column's affinity makes SQLite compare it as a number.
        args.add(String.valueOf(System.currentTimeMillis() / 1000));
        // A NULL IsScheduleOn counts as not scheduled, so that message always shows; a scheduled
        // message ("1") at 900 shows once now reaches 900.
        return " AND (IFNULL(IsScheduleOn, '0') <> '1' OR MsgSortingTimeStamp <= ?)";
    }

    /**
     * The newest page of the group's messages, newest first.
     */
    public List<Messages> getMessageFirstPage(String gid, String roleLabel) {
        // PAGE_SIZE is concatenated into the SQL rather than bound.
        return messages("GroupId = ?", roleLabel, " ORDER BY MsgSortingTimeStamp DESC LIMIT " + Utils.PAGE_SIZE, gid);
    }

    /**
     * The page of messages older than time (seconds), newest first.
     */
    public List<Messages> getMessagesByPageSize(String gid, String roleLabel, long time) {
        // Strictly older than time: passing the MsgSortingTimeStamp of the last row shown
        // continues below that row.
        return messages("GroupId = ? AND MsgSortingTimeStamp < ?", roleLabel,
                " ORDER BY MsgSortingTimeStamp DESC LIMIT " + Utils.PAGE_SIZE, gid, String.valueOf(time));
    }

    /**
     * Every message from time (seconds) on, newest first.
     */
    public List<Messages> getAllMessagess(String gid, String roleLabel, long time) {
        // No LIMIT, so everything from time on comes back in one list.
        return messages("GroupId = ? AND MsgSortingTimeStamp >= ?", roleLabel, " ORDER BY MsgSortingTimeStamp DESC",
                gid, String.valueOf(time));
    }

    /**
     * Builds the same role filter as the message lists, so the count matches what this role can
     * see; args starts with gid because the filter's ? comes after "GroupId = ?".
     */
    public int getAllMessagesCount(String gid, String roleLabel) {
        List<String> args = new ArrayList<>();
        args.add(gid);
        String filter = roleFilter(roleLabel, args);
        return count("SELECT COUNT(*) FROM " + T_MESSAGES + " WHERE GroupId = ?" + filter, args.toArray(new String[0]));
    }

    /**
     * How many of the group's messages the device holds.
     */
    public int getReadUnreadMessagesCount(String gid) {
        // No role filter, so scheduled messages that are not yet due are counted too.
        return count("SELECT COUNT(*) FROM " + T_MESSAGES + " WHERE GroupId = ?", gid);
    }

    public String getMessageModifiedOn(String gid) {
        // MAX over the TEXT column ModifiedOn picks the greatest string, and null when the group
        // has no messages.
        return latest("SELECT MAX(ModifiedOn) FROM " + T_MESSAGES + " WHERE GroupId = ?", gid);
    }

    public void updateUserNameInMsgCache(String userId, String firstName, String lastName, String photo) {
        renameSender(T_MESSAGES, userId, firstName, lastName, photo);
    }

    /**
     * Writes to swn_messages, a table apart from messages with no sorting or schedule columns, so
     * the message page queries never return these rows.
     */
    public void addSwnMessages(List<Messages> messages) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Messages message : messages) {
                ContentValues cv = new ContentValues();
                cv.put("MessageId", message.getMessageId());
                cv.put("GroupId", message.getGroupId());
                cv.put("UserId", message.getUserId());
                cv.put("ModifiedOn", message.getModifiedOn());
                cv.put("data", gson.toJson(message));
                db.insertWithOnConflict(T_SWN_MESSAGES, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public String getSwnMessageModifiedOn(String gid) {
        return latest("SELECT MAX(ModifiedOn) FROM " + T_SWN_MESSAGES + " WHERE GroupId = ?", gid);
    }

    public void updateSwnUserNameInMsgCache(String userId, String firstName, String lastName, String photo) {
        renameSender(T_SWN_MESSAGES, userId, firstName, lastName, photo);
    }

    /**
     * Writes the sender's new name (and photo, when one is given) into each cached message.
     */
    private void renameSender(String table, String userId, String firstName, String lastName, String photo) {
        // Reads every message from the sender and rewrites only its data JSON inside one
        // transaction, so a failure leaves all of them unchanged. The keys set here have to be the
        // names Gson writes for the message fields, or query() will not pick up the new values. A
        // null photo leaves the stored one in place.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try (Cursor c = db.rawQuery("SELECT MessageId, data FROM " + table + " WHERE UserId = ?", new String[]{userId})) {
            while (c.moveToNext()) {
                JsonObject json = gson.fromJson(c.getString(1), JsonObject.class);
                json.addProperty("FirstName", firstName);
                json.addProperty("LastName", lastName);
                if (photo != null) {
                    json.addProperty("mPhoto", photo);
                }
                ContentValues cv = new ContentValues();
                cv.put("data", json.toString());
                db.update(table, cv, "MessageId = ?", new String[]{c.getString(0)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- comments

    public void addComments(List<Comments> comments, Messages parent) {
        // A comment without its own MessageId or GroupId takes the parent's, so the per-message
        // queries still find it; parent is read only in that case.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Comments comment : comments) {
                ContentValues cv = new ContentValues();
                cv.put("MessageCommentId", comment.getMessageCommentId());
                cv.put("MessageId", comment.getMessageId() != null ? comment.getMessageId() : parent.getMessageId());
                cv.put("GroupId", comment.getGroupId() != null ? comment.getGroupId() : parent.getGroupId());
                cv.put("IsModified", comment.getIsModified());
                // CreatedOnTimeStamp orders both comment lists, oldest first.
                cv.put("CreatedOnTimeStamp", comment.getCreatedOnTimeStamp());
                cv.put("data", gson.toJson(comment));
                db.insertWithOnConflict(T_COMMENTS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every comment of the message, removed ones included, oldest first.
     */
    public List<Comments> getLeaderComments(String messageId) {
        return query(Comments.class, "SELECT data FROM " + T_COMMENTS
                + " WHERE MessageId = ? ORDER BY CreatedOnTimeStamp", messageId);
    }

    /**
     * The comments of the message that were not removed, oldest first.
     */
    public List<Comments> getMemberComments(String messageId) {
        // IFNULL maps a NULL IsModified to '' so those comments are kept; only an IsModified of
        // "2" drops out.
        return query(Comments.class, "SELECT data FROM " + T_COMMENTS
                + " WHERE MessageId = ? AND IFNULL(IsModified, '') <> '2' ORDER BY CreatedOnTimeStamp", messageId);
    }

    // ---------------------------------------------------------------- photos

    /**
     * Stores the photos; a photo already stored keeps its seen mark.
     */
    public void addPhotos(List<Photos> photos) {
        // Updates first and inserts only when no row matched: a REPLACE would delete the row and
        // insert it again with viewed 0 and a new rowid, losing both the seen mark and its place
        // in getPhotos' order.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Photos photo : photos) {
                ContentValues cv = new ContentValues();
                cv.put("MessageId", photo.getMessageId());
                cv.put("data", gson.toJson(photo));
                String[] key = {photo.getGroupId(), photo.getPhotoId()};
                // The update sets only MessageId and data, so GroupId, PhotoId and viewed keep
                // their stored values.
                if (db.update(T_PHOTOS, cv, "GroupId = ? AND PhotoId = ?", key) == 0) {
                    cv.put("GroupId", photo.getGroupId());
                    cv.put("PhotoId", photo.getPhotoId());
                    // A photo stored for the first time starts unviewed.
                    cv.put("viewed", 0);
                    db.insert(T_PHOTOS, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The group's photos, newest first.
     */
    public ArrayList<Photos> getPhotos(String gid) {
        // Newest here means last inserted: rowid grows with each insert, and addPhotos keeps the
        // rowid of photos already stored.
        return new ArrayList<>(query(Photos.class, "SELECT data FROM " + T_PHOTOS
                + " WHERE GroupId = ? ORDER BY rowid DESC", gid));
    }

    /**
     * Marks one photo as seen.
     */
    public void updatePhotos(String gid, String photoId) {
        ContentValues cv = new ContentValues();
        cv.put("viewed", 1);
        // No row changes when the photo is not cached.
        getWritableDatabase().update(T_PHOTOS, cv, "GroupId = ? AND PhotoId = ?", new String[]{gid, photoId});
    }

    /**
     * Marks every stored photo as seen.
     */
    public void updateAllPhotos() {
        ContentValues cv = new ContentValues();
        cv.put("viewed", 1);
        // No WHERE clause, so photos of every group are marked.
        getWritableDatabase().update(T_PHOTOS, cv, null, null);
    }

    /**
     * Removes only the row for this photo id in the group; the MessageId column is not consulted.
     */
    public void deletePhotosFromMessage(String photoId, String gid) {
        getWritableDatabase().delete(T_PHOTOS, "PhotoId = ? AND GroupId = ?", new String[]{photoId, gid});
    }

    // ---------------------------------------------------------------- user profile

    public void addUserProfile(UserData userData) {
        // One profile per UserId, replaced on each call.
        ContentValues cv = new ContentValues();
        cv.put("UserId", userData.getUserId());
        cv.put("data", gson.toJson(userData));
        getWritableDatabase().insertWithOnConflict(T_USER_PROFILE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public UserData getUserProfile(String uid) {
        return first(query(UserData.class, "SELECT data FROM " + T_USER_PROFILE + " WHERE UserId = ?", uid));
    }

    // ---------------------------------------------------------------- instances (units)

    /**
     * Stores the unit, with its selected flag, replacing the stored one.
     */
    public void addInstance(Instances.InstanceItem item) {
        putInstance(getWritableDatabase(), item);
    }

    /**
     * Same upsert as addInstance for each item, batched in one transaction.
     */
    public void addInstances(List<Instances.InstanceItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Instances.InstanceItem item : items) {
                putInstance(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * selected is stored as 1 or 0 for the selected-unit queries; InstanceStatus is compared with
     * INSTANCE_ACTIVE and removedStatus by the active and search lists.
     */
    private void putInstance(SQLiteDatabase db, Instances.InstanceItem item) {
        ContentValues cv = new ContentValues();
        cv.put("InstanceId", item.getInstanceId());
        cv.put("InstanceName", item.getInstanceName());
        cv.put("name", item.getName());
        cv.put("KeyWords", item.getKeyWords());
        cv.put("selected", item.isSelected() ? 1 : 0);
        cv.put("SortOrder", item.getSortOrder());
        cv.put("InstanceStatus", item.getInstanceStatus());
        cv.put("data", gson.toJson(item));
        db.insertWithOnConflict(T_INSTANCES, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Empties the table, after which isInstancesAvailable is false.
     */
    public void removeInstances() {
        getWritableDatabase().delete(T_INSTANCES, null, null);
    }

    public void removeInstanceById(String instanceId) {
        getWritableDatabase().delete(T_INSTANCES, "InstanceId = ?", new String[]{instanceId});
    }

    /**
     * InstanceName is not a key, so when several rows share it, the first row SQLite returns is
     * used; null when none match.
     */
    public Instances.InstanceItem getInstance(String instanceName) {
        return first(query(Instances.InstanceItem.class, "SELECT data FROM " + T_INSTANCES
                + " WHERE InstanceName = ?", instanceName));
    }

    public List<Instances.InstanceItem> getSelectedInstances() {
        // Ordered by SortOrder, with name, ignoring case, breaking ties.
        return query(Instances.InstanceItem.class, "SELECT data FROM " + T_INSTANCES
                + " WHERE selected = 1 ORDER BY SortOrder, name COLLATE NOCASE");
    }

    public int getSelectedInstancesCount() {
        return count("SELECT COUNT(*) FROM " + T_INSTANCES + " WHERE selected = 1");
    }

    public List<Instances.InstanceItem> getActiveInstances() {
        // Only status INSTANCE_ACTIVE, unlike the search, which keeps every status except
        // removedStatus.
        return query(Instances.InstanceItem.class, "SELECT data FROM " + T_INSTANCES
                + " WHERE InstanceStatus = ? ORDER BY SortOrder, name COLLATE NOCASE", String.valueOf(INSTANCE_ACTIVE));
    }

    /**
     * Units whose name or key words contain the text, ignoring case: all but removed ones, since the picker's
     * search shows the units that can't be picked yet as "coming soon".
     */
    public List<Instances.InstanceItem> getActiveSearchInstances(String text) {
        // text is wrapped in % on both sides and bound twice, once for name and once for KeyWords,
        // so "ab" matches "Crab Hall"; a % or _ inside text also acts as a LIKE wildcard.
        String like = "%" + text + "%";
        return query(Instances.InstanceItem.class, "SELECT data FROM " + T_INSTANCES
                + " WHERE InstanceStatus != ? AND (name LIKE ? OR KeyWords LIKE ?) ORDER BY SortOrder, name COLLATE NOCASE",
                String.valueOf(removedStatus), like, like);
    }

    /** The selected units' ids, in their order (the push registration sends them as campusid). */
    public List<String> getInstancesIds() {
        List<String> ids = new ArrayList<>();
        // Sorted by SortOrder alone, without the name tiebreak of getSelectedInstances, so units
        // with equal SortOrder may come back in a different order from that list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT InstanceId FROM " + T_INSTANCES
                + " WHERE selected = 1 ORDER BY SortOrder", null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    public boolean isInstancesAvailable() {
        return count("SELECT COUNT(*) FROM " + T_INSTANCES) > 0;
    }

    // ---------------------------------------------------------------- notifications

    public void addNotificationMessages(List<Notification> notifications) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Notification notification : notifications) {
                // Each notification becomes a JSON tree so that its key fields are read by their
                // JSON names rather than through getters.
                JsonObject json = gson.toJsonTree(notification).getAsJsonObject();
                ContentValues cv = new ContentValues();
                cv.put("InstanceId", text(json, "InstanceId"));
                cv.put("messageId", text(json, "messageId"));
                // A missing CreatedOnTimeStamp is stored as 0, which puts it last in the
                // newest-first list; default Gson omits null fields, so a null value counts as
                // missing.
                cv.put("CreatedOnTimeStamp", json.has("CreatedOnTimeStamp") ? json.get("CreatedOnTimeStamp").getAsLong() : 0);
                cv.put("data", json.toString());
                // Keyed by (InstanceId, messageId), so a notification that arrives again replaces
                // the stored one.
                db.insertWithOnConflict(T_NOTIFICATIONS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The unit's notifications, newest first.
     */
    public List<Notification> getNotificationMessages(String instanceId) {
        return query(Notification.class, "SELECT data FROM " + T_NOTIFICATIONS
                + " WHERE InstanceId = ? ORDER BY CreatedOnTimeStamp DESC", instanceId);
    }

    public void addNotificationCount(NotificationCountResponse response) {
        // A response without counts leaves the stored counts untouched.
        if (response.getCounts() == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Counts counts : response.getCounts()) {
                JsonObject json = gson.toJsonTree(counts).getAsJsonObject();
                ContentValues cv = new ContentValues();
                cv.put("InstanceId", text(json, "InstanceId"));
                cv.put("data", json.toString());
                // One row per unit; a unit absent from this response keeps its previous counts.
                db.insertWithOnConflict(T_NOTIFICATION_COUNT, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The server time of the last notification-count sync, "0" before the first.
     */
    public String getNotificationCountTimestamp() {
        String value = getTimestamp(TS_NOTIFICATION_COUNT);
        return value == null ? "0" : value;
    }

    public void updateNotificationCountTimestamp(long timestamp) {
        // Stored as the decimal string of the long, which getNotificationCountTimestamp returns as
        // it is.
        setTimestamp(TS_NOTIFICATION_COUNT, String.valueOf(timestamp));
    }

    // ---------------------------------------------------------------- helpers

    private String getTimestamp(String name) {
        // Null when no row has this name.
        return latest("SELECT value FROM " + T_TIMESTAMPS + " WHERE name = ?", name);
    }

    private void setTimestamp(String name, String value) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("value", value);
        getWritableDatabase().insertWithOnConflict(T_TIMESTAMPS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String latest(String sql, String... args) {
        // First column of the first row, or null when there is no row or the value is NULL;
        // callers pass queries that yield a single value.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int count(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            // Zero when the query yields no row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Parses the first column of each row into type with Gson, in cursor order, and every caller
     * selects data first; an empty result gives an empty list rather than null.
     */
    private <T> List<T> query(Class<T> type, String sql, String... args) {
        List<T> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), type));
            }
        }
        return list;
    }

    private static <T> T first(List<T> list) {
        // Null for an empty list, so single-row lookups return null when nothing matches.
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(JsonObject json, String name) {
        // Null for a missing member or a JSON null; a primitive such as a number comes back in its
        // string form.
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

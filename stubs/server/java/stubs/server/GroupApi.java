/*
 * In-memory server for a group-messaging app's API. The constructor seeds users, groups, messages,
 * events and uploads from a text file; after that, handle() takes each parsed request, named by
 * its last path segment, and returns null for a name outside the seven call sets. For a known name
 * it checks the fixed token unless the call is token-free, then passes the request to call().
 * call() serves account-level calls in a first switch and, once the user is known to belong to the
 * group, group-level calls in a second; memberCall and photoCall serve smaller families. All state
 * is in instance maps and sets keyed by id or by "gid/uid" strings, and every id comes from one
 * counter.
 */
package stubs.server;

/*
 * Part of the server stand-in (see StandInServer): the group API server, with its state (users, groups, members,
 * messages, comments, events, responses) kept in memory and seeded from stubs/data/group_seed.txt.
 * Requests are told apart by the last path segment: the app's feed names (e.g. group_list_user_feed) and the
 * Retrofit paths (e.g. grouplist_user.php). Replies are JSON with the app's Gson field names; rc 0 = ok,
 * rc 1 (or 2) = refused, with the reason in rm.
 */

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import static stubs.server.Json.obj;

/**
 * Apart from the constructor, handle is the only non-private method, and it is synchronized, so
 * requests read and change the maps one at a time.
 */
final class GroupApi {

    /**
     * An account. phone, children and multiRoles start as "", so reply maps carry empty text
     * rather than null when a sign-up leaves them out; addUser sets id, email, password, names and
     * role.
     */
    static final class User {
        String id, email, password, first, last, phone = "", role, children = "", multiRoles = ""; // multiRoles: the secondary roles, "a,b"
    }

    /**
     * A group. byCode matches code ignoring case, and addGroup puts the creator into members first
     * as Leader.
     */
    static final class Group {
        String id, code, name;
        /**
         * Invited users and users who asked to join are also put here as Member. The invited and
         * requests sets mark which entries are still pending, so a key in this map does not by
         * itself mean an accepted membership.
         */
        final Map<String, String> members = new LinkedHashMap<>(); // uid → Leader | Member
    }

    /**
     * A feed message, a direct message or a thread reply. mat is the attachment kind: "a" for
     * plain text, "photo", "file", "q", "mcq" or "location", as sent by the app or the seed.
     */
    static final class Message {
        String id, gid, uid, text, mat, question = "", location = "", address = "", lat = "", lon = "", imp = "0";
        /**
         * The four poll options. answer() refuses an option number whose slot is empty.
         */
        String[] options = {"", "", "", ""};
        /**
         * Seconds since the epoch, from now(). groupMember compares it with lastRead to count
         * unread messages.
         */
        long created;
        boolean modified;
        /**
         * Holds plain comments and poll answers together; a comment's option field tells them
         * apart.
         */
        final List<Comment> comments = new ArrayList<>();
        final Map<String, String> likes = new LinkedHashMap<>(); // uid → emoji id (1-6)
        String schedule = ""; // a scheduled message's send time (yyyy-MM-dd HH:mm:ss), "" when sent at once
    }

    /**
     * A comment or a poll answer. msid and gid are copied from the message at creation, so
     * comment(g, id) can match the group without fetching the message.
     */
    static final class Comment {
        String id, msid, gid, uid, text;
        String option = ""; // a poll answer's option number (1-4); "" for a comment
        String removedBy = ""; // the leader who removed another member's comment (kept, shown as removed)
        /**
         * Seconds since the epoch, from now().
         */
        long created;
        boolean modified;
    }

    /**
     * An event. Most fields are stored as the form sent them and echoed back unchanged by event().
     */
    static final class Event {
        /**
         * start and end hold "yyyy-MM-dd HH:mm" after storedTime, "yyyy-MM-dd HH:mm:ss" for seeded
         * and iCal events, or a bare date for an all-day event sent that way.
         */
        String id, gid, uid, title, details = "", start, end = "", location = "", address = "", allDay = "0", tz = "";
        String lat = "", lng = ""; // the chosen place's coordinates, as sent
        String rc = "None", ias = "1", iwa = "1"; // repeat rule, attendance on, who's available on
        String ical = "0", icalUpdated = "0"; // 1: imported from the group's iCal feed; 1: since changed in the app
        String resultOn = "", result = "", scoreUs = "", scoreOpponent = "", place = ""; // the result, as sent
        String status = "0"; // 1 cancelled, 2 delayed, 3 postponed, as sent (0: none)
        // custom fields (JSON), reminder, repeat's until, on-site place, map type, forecast, as sent
        String cfd = "", irs = "0", rt = "", ut = "", osl = "", mapt = "", ifo = "0";
        /**
         * repeats() sets series to the first date's id on every date, the first one included. A
         * single event keeps "", which is what the series checks in the create, update and delete
         * code test for.
         */
        String series = ""; // a repeating event's dates share their first date's id
        long created;
        /**
         * The attendance call upper-cases the answer, so "yes" is stored as YES. The results call
         * files any value other than these four under the unknown answers.
         */
        final Map<String, String> responses = new LinkedHashMap<>(); // uid → YES | NO | MAYBE | WAITLIST
        final Map<String, String> comments = new HashMap<>(); // uid → the comment sent with the answer
    }

    /**
     * A percent sign followed by two hex digits. text() keeps decoding a value while it still
     * contains such an escape.
     */
    private static final Pattern PERCENT = Pattern.compile("%[0-9A-Fa-f]{2}");

    /**
     * Insertion-ordered maps, so listings come out in creation order. groupMessages reverses that
     * order to give newest first.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    /** "uid/gid" → time (s) the user last fetched the group's messages, for the unread counts. */
    private final Map<String, Long> lastRead = new HashMap<>();
    /**
     * One counter serves users, groups, messages, comments, events, photos and rating ids. Ids are
     * therefore unique across all kinds, and an event id looked up in messages gives null.
     */
    private int nextId = 100;

    /**
     * data must be set before seeding. Lines are read in file order and later lines look up users
     * and groups made by earlier ones. A missing seed file leaves the server empty; blank lines
     * and lines starting with # are skipped.
     */
    GroupApi(Path seed) throws IOException {
        data = seed.toAbsolutePath().getParent();
        if (Files.exists(seed)) {
            for (String line : Files.readAllLines(seed)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    // Fields are split on '|'. String.split drops trailing empty fields, so a line
                    // that ends in an empty field has fewer entries than its kind reads, and the
                    // read past the end throws.
                    seed(line.split("\\|"));
                }
            }
        }
    }

    /** Seed lines: user|email|password|first|last|role, group|code|name|leader email, member|code|email,
     *  message|code|email|text, event|code|email|title|days from today|location, social|lf|lid|email. */
    private void seed(String[] f) {
        // Besides the forms listed above, the seed also takes comment|code|email|message
        // text|comment text, leaderrole|code|email, invite|code|email, request|code|email,
        // photo|code|email|file|0 or 1, file|code|email|file and rating|email. An unknown e-mail
        // or code makes byEmail or byCode return null, and the call on it throws.
        switch (f[0]) {
            case "user" -> addUser(f[1], f[2], f[3], f[4], f[5]);
            // The leader is found by e-mail, so the leader's user line must come earlier in the
            // file.
            case "group" -> addGroup(f[1], f[2], byEmail(f[3]).id);
            case "member" -> byCode(f[1]).members.put(byEmail(f[2]).id, "Member");
            // Seeded messages are plain text ("a") created at seeding time.
            case "message" -> addMessage(byCode(f[1]).id, byEmail(f[2]).id, f[3], "a");
            // The message is found by its exact text within the group (the first match in creation
            // order), so the comment line must follow its message line.
            case "comment" -> addComment(byText(byCode(f[1]).id, f[3]), byEmail(f[2]).id, f[4]);
            // Offers the leader role: accountFlags and member() then flag it until the member
            // answers through group_member_role_update_feed.
            case "leaderrole" -> pendingLeader.add(byCode(f[1]).id + "/" + byEmail(f[2]).id);
            // Links a social sign-in, keyed "lf/lid", to an existing account for the login call.
            case "social" -> socialIds.put(f[1] + "/" + f[2], byEmail(f[3]).id);
            case "invite", "request" -> {
                // The user is put among the members and marked as pending: invited for an
                // invitation, requests for a request to join waiting for a leader.
                byCode(f[1]).members.put(byEmail(f[2]).id, "Member");
                (f[0].equals("invite") ? invited : requests).add(byCode(f[1]).id + "/" + byEmail(f[2]).id);
            }
            case "event" -> {
                Event e = addEvent(byCode(f[1]).id, byEmail(f[2]).id, f[3]);
                // f[4] is a day offset from now, in milliseconds at 86,400,000 per day. For
                // example, "3" gives a date three days ahead and "-1" gives yesterday.
                Date day = new Date(System.currentTimeMillis() + Long.parseLong(f[4]) * 86_400_000L);
                // The pattern's "18:00:00" has no pattern letters, so it is printed literally: the
                // event starts at 18:00 on that date whatever the current time is. The date
                // follows the JVM's default time zone.
                e.start = new SimpleDateFormat("yyyy-MM-dd 18:00:00", Locale.US).format(day);
                e.end = new SimpleDateFormat("yyyy-MM-dd 20:00:00", Locale.US).format(day); // two hours
                e.location = f[5];
                // 7 × 86,400 seconds earlier, so the event does not count as new.
                e.created = now() - 7 * 86_400; // made a week before: no longer a new event
            }
            case "photo", "file" -> seedUpload(f);
            case "rating" -> ratingDue.add(byEmail(f[1]).id);
            default -> throw new IllegalArgumentException("bad seed line: " + String.join("|", f));
        }
    }

    /** The calls served: the app's feed names and Retrofit paths (last path segment). */
    private static final Set<String> CALLS = Set.of("group_member_reassign", "create_group_user_feed",
            "user_profile_feed", "group_logout_feed", "baseGroupsPushRegistrationUrl", "group_list_user_feed",
            "grouplist_user.php", "group_list_feed", "group_details_feed", "group_join_feed", "group_join.php",
            "create_group_feed", "duplicate_group_create.php", "group_duplicate_validation.php", "group_info_feed",
            "group_members_feed", "group_members.php", "group_chats_feed", "group_messages.php",
            "group_message_byid", "group_messages_create_feed", "group_message_create.php",
            "group_message_comments", "group_comment_post", "group_events_feed", "group_events_create_feed",
            "group_events_update_feed", "group_events_attendance_feed", "group_events_results_feed");

    /** Account-level calls: passwords and codes, profile, activation, hiding/reopening/deleting groups, invites. */
    private static final Set<String> ACCOUNT_CALLS = Set.of("group_password_reset_code_validate",
            "group_member_update_password", "group_member_password_update", "group_member_activation_feed",
            "group_member_otp_email.php", "group_member_otp_validate.php", "update_group_user_feed",
            "group_member_remove_image", "group_settings_feed", "group_reopen_archived_feed", "group_archived_feed",
            "group_member_role_update_feed", "group_easyjoin_member_status_change_feed", "group_user_ratingstatus_feed");

    /** Null when the name is not a group API call (the caller then looks for a data file). */
    synchronized StandInServer.Reply handle(StandInServer.Request r) {
        // The three calls checked first are served before the name check and the token check: the
        // PDF report, the CSV attendance export and the leader's nudge.
        String n = r.name;
        // An unknown or missing gid gives a 404 text reply from report().
        if (n.equals("group_event_report_feed")) { // the events' PDF report: a Retrofit download, no uid or token
            return report(groups.get(r.get("gid")));
        }
        // A 404 covers an unknown group, an unknown event and a caller who is not the group's
        // leader alike.
        if (n.equals("group_events_attendance_export.php")) { // the event's attendance as a CSV file
            Group g = groups.get(r.get("gid"));
            Event e = events.get(r.get("eid"));
            if (g == null || e == null || !"Leader".equals(g.members.get(r.get("uid")))) {
                return StandInServer.Reply.text(404, "No such event");
            }
            StringBuilder csv = new StringBuilder("Name,Email,Response,Attended\n");
            // One row per entry in the members map, which includes invited and requesting users.
            // For example, a member who answered YES and was marked present gives "First
            // Last,email,YES,Yes".
            for (String id : g.members.keySet()) {
                User u = users.get(id);
                csv.append(u.first).append(' ').append(u.last).append(',').append(u.email).append(',')
                        .append(e.responses.getOrDefault(id, "")).append(',').append(attended(e).contains(id) ? "Yes" : "No").append('\n');
            }
            // Served as UTF-8 text/csv rather than JSON.
            return new StandInServer.Reply(200, "text/csv", csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // The leader is named by luid, and uids lists the members to remind, comma separated.
        if (n.equals("group_events_nudge.php")) { // sent by the leader as luid
            return StandInServer.Reply.json(nudge(groups.get(r.get("gid")), events.get(r.get("eid")), r.get("luid"), r.get("uids")));
        }
        // A name in none of the seven sets gives null, and the caller then looks for a data file
        // instead.
        if (!CALLS.contains(n) && !ACCOUNT_CALLS.contains(n) && !GROUP_CALLS.contains(n) && !EVENT_CALLS.contains(n)
                && !MESSAGE_CALLS.contains(n)
                && !MEMBER_CALLS.contains(n) && !PHOTO_CALLS.contains(n)) {
            return null;
        }
        // Calls built by the app's feed builders carry the FeedSecurity token (query, form field or "token"
        // header); it must equal the app's FeedSecurity.TOKEN. Retrofit's *.php paths and the login don't carry it;
        // the push registration and the logout send the device's push token under "token" instead.
        boolean tokenFree = n.endsWith(".php") || n.equals("group_member_reassign")
                || n.equals("baseGroupsPushRegistrationUrl") || n.equals("group_logout_feed");
        // The token may arrive as a "token" query or form field, or in the token header; either
        // must equal the fixed token. For token-free calls, the "token" field can carry the
        // device's push token instead.
        if (!tokenFree && !"mirivex-groups".equals(r.get("token")) && !"mirivex-groups".equals(r.tokenHeader)) {
            // A refused token gets HTTP 401 with the usual rc 1 body, so the app sees an error
            // code as well as the reason.
            return new StandInServer.Reply(401, "application/json; charset=utf-8",
                    Json.write(obj("rc", 1, "rm", "Not authorised: wrong token")).getBytes());
        }
        // call() returns a map, or null for a name that neither switch serves; Reply.json wraps
        // whichever it gets.
        return StandInServer.Reply.json(call(n, r));
    }

    /**
     * uid, me and g are resolved once for both switches. me is null for an unknown uid, and for
     * the calls where uid holds a comma-separated list.
     */
    private Object call(String n, StandInServer.Request r) {
        // r.get's result is used directly with isEmpty, split and equals throughout, with no null
        // check.
        String uid = r.get("uid");
        User me = users.get(uid);
        // Only the first id counts here: gid "12,15" resolves to group 12. The message and event
        // create calls loop over the full list themselves.
        Group g = groups.get(r.get("gid").split(",")[0]); // gid may list several groups
        switch (n) {
            case "group_member_reassign": {
                // A social login has lf set to something other than "0"; otherwise the e-mail "e"
                // and password "p" are checked.
                boolean social = !r.get("lf").isEmpty() && !r.get("lf").equals("0");
                // An unknown social pair falls back to key "", which maps to no user, so u is
                // null.
                User u = social ? users.get(socialIds.getOrDefault(r.get("lf") + "/" + r.get("lid"), ""))
                        : byEmail(r.get("e"));
                if (social && u == null) {
                    return fail("No account is connected to this sign-in; please sign up first");
                }
                // An unknown e-mail and a wrong password give the same message.
                if (u == null || (!social && !u.password.equals(r.get("p")))) {
                    return fail("Invalid e-mail or password");
                }
                Map<String, Object> m = ok("Login successful");
                // RoleId is fixed at "1" and ForcedPwdReset at "0"; RoleLabel carries the
                // account's actual role.
                m.putAll(obj("uid", u.id, "RoleId", "1", "RoleLabel", u.role, "FirstName", u.first, "LastName", u.last,
                        "Email", u.email, "ForcedPwdReset", "0", "IsAutoApproval", 1, "UserRegistrationType", 0));
                return m;
            }
            case "create_group_user_feed": {
                // urt 1 means a leader is adding a member who has no smartphone. That path uses
                // gid and luid instead of a new account's own fields.
                if (r.get("urt").equals("1")) {
                    return addNonSmartphoneMember(r);
                }
                String email = r.get("e").trim();
                // The password comes from "pw", or else from "password". A social sign-up (lid
                // set) may leave both empty.
                String password = !r.get("pw").isEmpty() ? r.get("pw") : r.get("password");
                if (email.isEmpty() || (password.isEmpty() && r.get("lid").isEmpty())) {
                    return fail("E-mail and password are required");
                }
                // byEmail trims and ignores case, so the same address with different case is also
                // refused.
                if (byEmail(email) != null) {
                    return fail("An account with this e-mail already exists");
                }
                // The role defaults to Member when "r" is empty.
                User u = addUser(email, password, text(r, "fn"), text(r, "ln"), r.get("r").isEmpty() ? "Member" : r.get("r"));
                u.phone = r.get("p");
                u.children = text(r, "pc");
                // Links the social sign-in to the new account, so the later social login can find
                // it.
                if (!r.get("lid").isEmpty()) {
                    socialIds.put(r.get("lf") + "/" + r.get("lid"), u.id);
                }
                Map<String, Object> m = ok("Account created");
                // IsAutoApproval is signup()'s result: 1 for most roles, and 0 for a staff or
                // coach account that has to wait for approval.
                m.putAll(obj("uid", u.id, "IsAutoApproval", signup(u, r), "UserRegistrationType", 0));
                return m;
            }
            case "user_profile_feed":
                return me == null ? fail("Unknown user") : userData(me);
            case "group_logout_feed":
                // Logout keeps no session state, so it only answers ok.
                return ok("Logged out");
            case "baseGroupsPushRegistrationUrl":
                // Keeps the device's push token, then lets Pushes record the registration.
                StandInServer.PUSH_TOKENS.put(r.get("device"), r.get("token"));
                Pushes.register(r);
                return ok("Registered");
            // Each group the user belongs to and has not hidden goes under Leader or Member,
            // depending on the user's role in that group.
            case "group_list_user_feed", "grouplist_user.php": {
                if (me == null) {
                    return fail("Unknown user");
                }
                List<Object> leader = new ArrayList<>();
                List<Object> member = new ArrayList<>();
                for (Group x : groups.values()) {
                    if (x.members.containsKey(uid) && !hidden.contains(x.id + "/" + uid)) {
                        (x.members.get(uid).equals("Leader") ? leader : member).add(groupMember(x, uid));
                    }
                }
                Map<String, Object> m = ok("");
                // RatingStatus is "1" while ratingDue holds the user; the first rating step
                // removes the user from it.
                m.putAll(obj("server_timestamp", String.valueOf(now()), "post_max_size", 20, "uemail", me.email,
                        "RatingStatus", ratingDue.contains(uid) ? "1" : "0", "userrole", me.role, "Leader", leader, "Member", member,
                        "SWNGroup", new ArrayList<>()));
                return m;
            }
            case "group_list_feed": {
                // A case-insensitive substring match on code or name. An empty "gi" is contained
                // in every string, so it lists every group.
                String q = r.get("gi").toLowerCase(Locale.ROOT);
                List<Object> list = new ArrayList<>();
                for (Group x : groups.values()) {
                    if (x.code.toLowerCase(Locale.ROOT).contains(q) || x.name.toLowerCase(Locale.ROOT).contains(q)) {
                        list.add(summary(x));
                    }
                }
                Map<String, Object> m = ok("");
                m.put("groups", list);
                return m;
            }
            case "group_details_feed": {
                // Looks the group up by its whole code, ignoring case and surrounding spaces.
                Group x = byCode(r.get("gi"));
                if (x == null) {
                    return fail("No group has the code " + r.get("gi"));
                }
                Map<String, Object> m = ok("");
                m.put("groupDetail", summary(x));
                return m;
            }
            // The checks run in order: unknown user, unknown code, already in the members map (rc
            // 2), blocked. An invited user is already in the map, so they get rc 2 here and accept
            // through the easy-join call instead.
            case "group_join_feed", "group_join.php": {
                Group x = byCode(r.get("gi"));
                if (me == null) {
                    return fail("Unknown user");
                }
                if (x == null) {
                    return fail("No group has the code " + r.get("gi"));
                }
                if (x.members.containsKey(uid)) {
                    return obj("rc", 2, "rm", "You are already a member of " + x.name);
                }
                // The blocked set is filled by group_member_delete_feed when reJoinStatus is 1.
                if (blocked.getOrDefault(x.id, Set.of()).contains(uid)) {
                    return fail("You have been blocked from " + x.name);
                }
                x.members.put(uid, "Member");
                // The joiner is passed as the sender, and this::unread lets Pushes work out each
                // recipient's badge count.
                Pushes.toMembers(x.code, x.members.keySet(), uid, Pushes.GROUP_JOIN, "", x.name,
                        me.first + " " + me.last + " joined " + x.name, this::unread);
                Map<String, Object> m = ok("You have joined " + x.name);
                m.putAll(obj("gid", x.id, "groupdetails", groupMember(x, uid)));
                return m;
            }
            // All three names run the same checks. The validation call stops once the code is
            // known to be free and creates nothing.
            case "create_group_feed", "duplicate_group_create.php", "group_duplicate_validation.php": {
                String code = r.get("gi").trim();
                String name = text(r, "gn").trim();
                if (me == null) {
                    return fail("Unknown user");
                }
                if (code.isEmpty() || name.isEmpty()) {
                    return fail("A group needs a name and a code");
                }
                // byCode ignores case, so a code that differs from an existing one only in case is
                // taken.
                if (byCode(code) != null) {
                    return fail("The group code " + code + " is already taken");
                }
                if (n.equals("group_duplicate_validation.php")) {
                    return ok("The code is free");
                }
                Group x = addGroup(code, name, uid);
                // muid lists other users' ids, comma separated. Unknown ids and the creator's own
                // id are skipped; an empty muid splits to [""], which is no user's id.
                for (String other : r.get("muid").split(",")) {
                    if (users.containsKey(other) && !other.equals(uid)) {
                        x.members.put(other, "Member");
                        invited.add(x.id + "/" + other); // a duplicate's members are invited: they accept in their list
                    }
                }
                Pushes.toMembers(x.code, x.members.keySet(), uid, Pushes.EASY_JOIN, "", x.name,
                        "You are invited to join " + x.name, this::unread);
                Map<String, Object> m = ok("Group created");
                m.putAll(obj("gid", x.id, "groupdetails", groupMember(x, uid)));
                return m;
            }
            case "group_password_reset_code_validate": {
                // action 2: mail a reset code to the account's e-mail; action 1: check it (then the password may be set)
                User u = byEmail(r.get("e"));
                // An unknown e-mail is refused before any code is mailed.
                if (u == null) {
                    return fail("No account has the e-mail " + r.get("e"));
                }
                // action 2 mails a new reset code, replacing any earlier one for the account; any
                // other action value checks code "c" instead.
                if (r.get("action").equals("2")) {
                    resetCodes.put(u.id, mail(u.email, "Your password reset code is "));
                    Map<String, Object> m = userData(u);
                    m.put("rm", "A reset code has been sent to " + u.email);
                    return m;
                }
                // When no code is pending, get returns null and the check fails. A wrong code
                // leaves the pending code in place, so the user can try again.
                if (!r.get("c").equals(resetCodes.get(u.id))) {
                    return fail("The code is not valid");
                }
                // The code works once. resetAllowed then permits a single password change through
                // group_member_update_password.
                resetCodes.remove(u.id);
                resetAllowed.add(u.id);
                return userData(u);
            }
            case "group_member_update_password": {
                // Set.remove returns true only when the uid was present, so each accepted reset
                // code allows one password change.
                if (me == null || !resetAllowed.remove(uid)) {
                    return fail("Please ask for a reset code first");
                }
                if (r.get("p").isEmpty()) {
                    return fail("The password is empty");
                }
                me.password = r.get("p");
                return userData(me);
            }
            case "group_member_password_update": {
                // Changing a password needs the current one in "op"; the new one comes from "p".
                if (me == null || !me.password.equals(r.get("op"))) {
                    return fail("The current password is not correct");
                }
                if (r.get("p").isEmpty()) {
                    return fail("The password is empty");
                }
                me.password = r.get("p");
                return ok("Your password has been changed");
            }
            case "group_member_activation_feed": {
                // action 2: mail a new activation code; action 1: activate with it
                if (me == null) {
                    return fail("Unknown user");
                }
                // action 2 mails a new activation code, replacing the earlier one; any other value
                // checks code "c".
                if (r.get("action").equals("2")) {
                    activationCodes.put(uid, mail(me.email, "Your activation code is "));
                    return ok("A new activation code has been sent");
                }
                if (!r.get("c").equals(activationCodes.get(uid))) {
                    return fail("The activation code is not valid");
                }
                activationCodes.remove(uid);
                // Clears the inactive mark, so userData reports Inactive "0".
                inactive.remove(uid);
                return ok("Your account is active");
            }
            case "group_member_otp_email.php": {
                if (me == null) {
                    return fail("Unknown user");
                }
                otpCodes.put(uid, mail(me.email, "Your one-time code is "));
                return ok("A code has been sent to " + me.email);
            }
            case "group_member_otp_validate.php": {
                // An OTP that does not match, or no pending OTP (null), fails; a matched code is
                // removed, so it works once.
                if (me == null || !r.get("otp").equals(otpCodes.get(uid))) {
                    return fail("The code is not valid");
                }
                otpCodes.remove(uid);
                return ok("Verified");
            }
            case "update_group_user_feed": {
                if (me == null) {
                    return fail("Unknown user");
                }
                String email = r.get("e").trim();
                // The first name and e-mail are required. The e-mail may stay the user's own, but
                // may not be another account's.
                if (text(r, "fn").isEmpty() || email.isEmpty()) {
                    return fail("A name and an e-mail are required");
                }
                if (byEmail(email) != null && byEmail(email) != me) {
                    return fail("An account with this e-mail already exists");
                }
                me.first = text(r, "fn");
                me.last = text(r, "ln");
                me.email = email;
                me.phone = r.get("p");
                // The role is kept when "r" is empty. multiRoles, phone and children are
                // overwritten even with empty values.
                me.role = r.get("r").isEmpty() ? me.role : r.get("r");
                me.multiRoles = r.get("mr");
                me.children = text(r, "pc");
                if (!r.get("Photo").isEmpty()) {
                    // picture() turns an upload, a URL or Base64 into the URL the profile then
                    // shows.
                    photos.put(uid, picture(r, "Photo"));
                }
                Map<String, Object> m = ok("Profile saved");
                m.putAll(obj("uid", uid, "IsAutoApproval", 1, "UserRegistrationType", 0));
                return m;
            }
            case "group_member_remove_image":
                photos.remove(uid);
                return ok("Photo removed");
            case "group_user_ratingstatus_feed":
                return me == null ? fail("Unknown user") : rating(r, uid);
            // Lists the groups this user leads and has hidden (closed). An empty list is answered
            // rc 1 rather than an empty list.
            case "group_archived_feed": {
                if (me == null) {
                    return fail("Unknown user");
                }
                List<Object> list = new ArrayList<>();
                for (Group x : groups.values()) {
                    if ("Leader".equals(x.members.get(uid)) && hidden.contains(x.id + "/" + uid)) {
                        list.add(groupMember(x, uid));
                    }
                }
                if (list.isEmpty()) {
                    return fail("No closed groups");
                }
                Map<String, Object> m = ok("");
                m.putAll(obj("server_timestamp", String.valueOf(now()), "userrole", me.role, "uemail", me.email,
                        "RatingStatus", "0", "post_max_size", 20, "Leader", list));
                return m;
            }
            case "group_settings_feed": {
                // the account-level actions (hide from my list, delete); the group's own settings are handled below
                String action = r.get("action");
                // Any other action falls through to the group-level group_settings_feed case,
                // after the membership check.
                if (!action.equals("grouphide") && !action.equals("groupdelete")) {
                    break;
                }
                // g is the first group in gid, and the caller must lead it.
                if (g == null || !"Leader".equals(g.members.get(uid))) {
                    return fail("Only a leader of the group can do this");
                }
                if (action.equals("grouphide")) {
                    hidden.add(g.id + "/" + uid);
                    return ok("The group is hidden");
                }
                // Deleting a group also drops its messages and events from the shared maps.
                groups.remove(g.id);
                messages.values().removeIf(x -> x.gid.equals(g.id));
                events.values().removeIf(x -> x.gid.equals(g.id));
                return ok("The group has been deleted");
            }
            case "group_reopen_archived_feed":
                if (g == null || !"Leader".equals(g.members.get(uid))) {
                    return fail("Only a leader of the group can reopen it");
                }
                hidden.remove(g.id + "/" + uid);
                return ok("The group is open");
            // With glid set, a leader is changing roles through memberCall; without it, the member
            // answers an offer made earlier.
            case "group_member_role_update_feed": {
                // without glid: the member answers a leader role offered to them (ua = accept, m = decline)
                if (!r.get("glid").isEmpty()) {
                    return g == null ? fail("No such group") : memberCall(n, r, g);
                }
                // The pending offer is removed whether it is accepted or declined, so each offer
                // is answered once.
                if (g == null || !pendingLeader.remove(g.id + "/" + uid)) {
                    return fail("No leader role is waiting for you in this group");
                }
                // Only "ua" makes the user a leader; any other rt value declines, and the user
                // stays a member.
                if (r.get("rt").equals("ua")) {
                    g.members.put(uid, "Leader");
                }
                return ok(r.get("rt").equals("ua") ? "You are a leader of " + g.name : "You stay a member");
            }
            case "group_photos_update_feed", "group_message_photos_create_feed", "group_files_list.php":
                return g == null ? fail("No such group") : photoCall(n, r, g);
            case "group_member_aliasname_update.php", "group_duplicate_resend.php", "group_members_invite_feed",
                    "group_member_delete.php":
                return g == null ? fail("No such group") : memberCall(n, r, g);
            case "group_easyjoin_member_status_change_feed": {
                // auid names the invited or requesting user. The invitation is tried first and the
                // request only if no invitation was pending; if neither was pending, the call
                // fails.
                if (g == null || !invited.remove(g.id + "/" + r.get("auid")) && !requests.remove(g.id + "/" + r.get("auid"))) {
                    return fail("No invitation is waiting in this group");
                }
                // act 2 declines, and the user leaves the members map. Otherwise the user, already
                // in the map as Member, is now an accepted member.
                if (r.get("act").equals("2")) {
                    g.members.remove(r.get("auid"));
                }
                return ok(r.get("act").equals("2") ? "Invitation declined" : "You have joined " + g.name);
            }
            // pmi names the direct message. uid lists the members to add, comma separated; for
            // this call it is not the caller's id.
            case "group_directmsg_member_update_feed": { // a direct message's new members (uid lists them)
                Message dm = messages.get(r.get("pmi"));
                if (g == null || dm == null || !directs.containsKey(dm.id) || !dm.gid.equals(g.id)) {
                    return fail("No such direct message");
                }
                for (String id : uid.split(",")) {
                    // Ids outside the group, the sender, and ids already in the list are skipped,
                    // so repeating the call adds nobody twice.
                    if (g.members.containsKey(id) && !id.equals(dm.uid) && !directs.get(dm.id).contains(id)) {
                        directs.get(dm.id).add(id);
                    }
                }
                return ok("Members added");
            }
            default:
                break;
        }
        // the calls below act on one group the user belongs to
        if (g == null) {
            return fail("No such group");
        }
        if (!g.members.containsKey(uid)) {
            return fail("You are not a member of this group");
        }
        // The caller's role in this group decides which leader-only actions below are allowed.
        boolean leader = "Leader".equals(g.members.get(uid));
        switch (n) {
            case "group_info_feed": {
                // The same group entry the group list gives, with rc 0 added.
                Map<String, Object> m = groupMember(g, uid);
                m.put("rc", 0);
                return m;
            }
            case "group_members_feed", "group_members.php": {
                List<Object> list = new ArrayList<>();
                for (String id : g.members.keySet()) {
                    Map<String, Object> x = member(g, users.get(id));
                    // A member who asked to join and is still waiting is shown inactive with
                    // GroupMemberStatus "0".
                    if (waiting(g).contains(id)) {
                        x.putAll(obj("Inactive", "1", "GroupMemberStatus", "0")); // asked to join: waiting for approval
                    }
                    list.add(x);
                }
                // Members who were taken out are appended after the current members, so the app
                // can update its cached rows.
                list.addAll(departed(g));
                Map<String, Object> m = ok("");
                m.putAll(counts(g));
                m.putAll(obj("server_timestamp", String.valueOf(now()), "members", list));
                return m;
            }
            case "group_chats_feed", "group_messages.php": {
                List<Message> list = groupMessages(g.id);
                // nords is the page size and pn the zero-based page; each defaults when it is not
                // all digits. For example, nords 20 and pn 1 return the visible messages at
                // positions 20 to 39.
                int size = r.get("nords").matches("\\d+") ? Integer.parseInt(r.get("nords")) : 20;
                int page = r.get("pn").matches("\\d+") ? Integer.parseInt(r.get("pn")) : 0;
                List<Object> out = new ArrayList<>();
                // Filtering runs before slicing, so pages count only the messages this user may
                // see.
                list.removeIf(x -> !sees(x, uid));
                for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
                    out.add(message(list.get(i)));
                }
                // Reading any page marks the whole group as read now, which sets that group's
                // unread count to zero.
                lastRead.put(uid + "/" + g.id, now());
                Map<String, Object> m = ok("");
                m.putAll(counts(g));
                // UnApprovePhotoCount is the number of waiting photos for a leader and 0 for
                // anyone else.
                m.putAll(obj("messages", out, "LatestCommentMsgId", "0", "UnApprovePhotoCount",
                        String.valueOf(leader ? groupPhotos(g, false).size() : 0),
                        "UnApproveMemberCount", String.valueOf(waiting(g).size())));
                return m;
            }
            case "group_message_byid": {
                Message msg = messages.get(r.get("msid"));
                Map<String, Object> m = ok("");
                // A message of another group gives an empty list rather than an error.
                m.put("messages", msg == null || !msg.gid.equals(g.id) ? List.of() : List.of(message(msg)));
                return m;
            }
            case "group_messages_create_feed", "group_message_create.php": {
                String text = text(r, "ms");
                String mat = r.get("mat").isEmpty() ? "a" : r.get("mat");
                // Empty text is allowed for a question, a poll, a location or a message that
                // carries files.
                if (text.isEmpty() && !mat.equals("q") && !mat.equals("mcq") && !mat.equals("location") && r.files.isEmpty()) {
                    return fail("The message is empty");
                }
                Message msg = null;
                // gid may name several groups (comma separated): the same message goes to each
                for (String gid : r.get("gid").split(",")) {
                    Group x = groups.get(gid);
                    if (x != null && x.members.containsKey(uid)) {
                        msg = addMessage(gid, uid, text, mat);
                        msg.question = text(r, "q");
                        for (int i = 0; i < 4; i++) {
                            msg.options[i] = text(r, "op" + (i + 1));
                        }
                        msg.location = text(r, "loca");
                        msg.address = text(r, "addr");
                        msg.lat = r.get("lat");
                        msg.lon = r.get("lon");
                        msg.imp = r.get("imp").equals("1") ? "1" : "0";
                        // With iso 1, st is turned into the send time; if it cannot be parsed, the
                        // schedule is "" and the message shows at once.
                        msg.schedule = r.get("iso").equals("1") ? scheduleTime(text(r, "st")) : "";
                        // The same uploaded files are attached to each group's copy of the
                        // message.
                        keepUploads(x, msg, r);
                        Pushes.toMembers(x.code, x.members.keySet(), uid, Pushes.MESSAGE, msg.id, x.name, text,
                                this::unread);
                    }
                }
                Map<String, Object> m = ok("Message posted");
                m.put("msid", msg == null ? "0" : msg.id);
                return m;
            }
            case "group_message_comments": {
                Message msg = messages.get(r.get("msid"));
                if (msg == null) {
                    return fail("No such message");
                }
                Map<String, Object> m = ok("");
                // With op set, only the poll answers that chose that option are listed; otherwise
                // only plain comments.
                m.putAll(obj("comments", r.get("op").isEmpty() ? comments(msg) : comments(msg, r.get("op")),
                        "EmojiIconId", emojis(msg), "TotalLikes", msg.likes.size()));
                return m;
            }
            case "group_comment_post": {
                Message msg = messages.get(r.get("msid"));
                String text = text(r, "cmt");
                // With op set, the text may be empty: it is a poll answer, not a comment.
                if (msg == null || text.isEmpty() && r.get("op").isEmpty()) {
                    return fail(msg == null ? "No such message" : "The comment is empty");
                }
                if (!r.get("op").isEmpty()) {
                    // A poll answer replaces the user's earlier answer and sends no push.
                    return answer(msg, uid, r.get("op"), text);
                }
                addComment(msg, uid, text);
                Group x = groups.get(msg.gid);
                Pushes.toMembers(x.code, x.members.keySet(), uid, Pushes.COMMENT, msg.id, x.name, text, this::unread);
                return ok("Comment posted");
            }
            case "group_events_feed": {
                List<Object> list = new ArrayList<>();
                // All of the group's events in creation order, each carrying the caller's own
                // answer and comment.
                for (Event e : events.values()) {
                    if (e.gid.equals(g.id)) {
                        list.add(event(e, uid));
                    }
                }
                Map<String, Object> m = ok("");
                m.putAll(counts(g));
                m.putAll(obj("server_timestamp", String.valueOf(now()), "events", list));
                return m;
            }
            case "group_events_create_feed", "group_events_update_feed": {
                // Deletion is checked first, so a delete request needs no title or start time.
                if (r.get("action").equals("delete")) {
                    Event e = events.get(r.get("eid"));
                    if (e == null || (!leader && !e.uid.equals(uid))) {
                        return fail("This event can't be deleted");
                    }
                    // With dt 1, every date in the series is removed; the remove by id that
                    // follows then finds nothing left.
                    if (r.get("dt").equals("1") && !e.series.isEmpty()) { // a series: every date of it
                        events.values().removeIf(x -> x.series.equals(e.series));
                    }
                    events.remove(e.id);
                    return ok("Event deleted");
                }
                if (text(r, "t").isEmpty() || r.get("et").isEmpty()) {
                    // This reply puts the reason in "sm" and leaves "rm" empty.
                    return obj("rc", 1, "rm", "", "sm", "An event needs a title and a start time");
                }
                List<Event> targets = new ArrayList<>();
                if (n.equals("group_events_update_feed")) {
                    Event e = events.get(r.get("eid"));
                    if (e == null || (!leader && !e.uid.equals(uid))) {
                        return obj("rc", 1, "rm", "", "sm", "Only its creator or a leader can change this event");
                    }
                    targets.add(e);
                    // With dt 1, the edit reaches every other date of the series too.
                    if (r.get("dt").equals("1") && !e.series.isEmpty()) { // a series' edit: each of its dates
                        events.values().stream().filter(x -> x.series.equals(e.series) && x != e).forEach(targets::add);
                    }
                } else {
                    for (String gid : r.get("gid").split(",")) {
                        if (groups.containsKey(gid) && groups.get(gid).members.containsKey(uid)) {
                            // For each listed group the user belongs to, a new event is made and
                            // repeats() expands it into a series when rc asks for one.
                            targets.addAll(repeats(addEvent(gid, uid, ""), r.get("rc"), storedTime(r.get("et")), r.get("ut")));
                        }
                    }
                }
                String start = storedTime(r.get("et")), end = storedTime(r.get("eet"));
                for (Event e : targets) {
                    e.title = text(r, "t");
                    e.details = text(r, "ed");
                    // a series' other dates keep their days (the one edited or created takes the times sent)
                    long days = e.series.isEmpty() || e.id.equals(r.get("eid")) ? 0 : daysFrom(start, e.start);
                    e.start = shift(start, days);
                    e.end = shift(end, days);
                    e.lat = r.get("lat");
                    e.lng = r.get("long");
                    e.location = text(r, "l");
                    // An address of "1" clears the address.
                    e.address = r.get("a").equals("1") ? "" : text(r, "a");
                    e.allDay = r.get("iad").equals("1") ? "1" : "0";
                    e.tz = r.get("tz");
                    // rc, ias and iwa keep their old values when the form leaves them empty.
                    e.rc = r.get("rc").isEmpty() ? e.rc : r.get("rc");
                    e.ias = r.get("ias").isEmpty() ? e.ias : r.get("ias");
                    e.iwa = r.get("iwa").isEmpty() ? e.iwa : r.get("iwa");
                    if (r.params.containsKey("status")) { // not sent for a series, nor when none was ever chosen
                        e.status = r.get("status");
                    }
                    if (r.params.containsKey("resulton")) { // the form's result part (not sent for a series)
                        e.resultOn = r.get("resulton");
                        e.result = r.get("result");
                        e.scoreUs = r.get("sus");
                        e.scoreOpponent = r.get("sop");
                        e.place = r.get("pl");
                    }
                    // custom fields, reminder, until, on-site place, map type and forecast, as sent
                    e.cfd = r.get("cfd");
                    // irs and ifo are normalised to "1" or "0"; any other value counts as off.
                    e.irs = r.get("irs").equals("1") ? "1" : "0";
                    e.rt = r.get("rt");
                    e.ut = r.get("ut");
                    e.osl = text(r, "osl");
                    e.mapt = r.get("mapt");
                    e.ifo = r.get("ifo").equals("1") ? "1" : "0";
                    e.icalUpdated = e.ical; // an iCal event changed here no longer follows its feed
                    // An event outside a series always sends a push. A series sends one push: from
                    // the edited date on update, or from the first date (eid empty, so its series
                    // id) on create.
                    if (!e.series.isEmpty() && !e.id.equals(r.get("eid").isEmpty() ? e.series : r.get("eid"))) {
                        continue; // a series is told of once, by its first date or the one edited
                    }
                    Group x = groups.get(e.gid);
                    // The push goes to the event's own group, which on create may differ from g.
                    Pushes.toMembers(x.code, x.members.keySet(), uid, n.equals("group_events_update_feed")
                            ? Pushes.UPDATE_EVENT : Pushes.NEW_EVENT, "", x.name, e.title, this::unread);
                }
                return obj("rc", 0, "rm", "Event saved", "sm", "Event saved");
            }
            case "group_events_attendance_feed": {
                Event e = events.get(r.get("eid"));
                if (e == null) {
                    return fail("No such event");
                }
                // The answer is upper-cased, so "maybe" is stored as MAYBE.
                if (!r.get("rp").isEmpty()) { // a comment alone keeps the answer
                    e.responses.put(uid, r.get("rp").toUpperCase(Locale.ROOT));
                }
                if (!r.get("ledit").equals("1")) { // a leader's edit of the answer leaves the comment
                    // Without ledit 1, cmt replaces the stored comment even when it is empty.
                    e.comments.put(uid, text(r, "cmt"));
                }
                return ok("Response saved");
            }
            case "group_events_results_feed": {
                Event e = events.get(r.get("eid"));
                if (e == null) {
                    return fail("No such event");
                }
                Map<String, List<Object>> by = new LinkedHashMap<>();
                // The bucket "" collects members who have not answered.
                for (String k : new String[]{"YES", "NO", "MAYBE", "WAITLIST", ""}) {
                    by.put(k, new ArrayList<>());
                }
                for (String id : g.members.keySet()) {
                    String rp = e.responses.getOrDefault(id, "");
                    User u = users.get(id);
                    by.getOrDefault(rp, by.get("")).add(obj("UserId", id, "EventId", e.id, "GroupId", g.id,
                            "Response", rp, "Comments", e.comments.getOrDefault(id, ""), "ugUserId", id, "FirstName", u.first, "LastName", u.last,
                            "Email", u.email, "mPhoto", photos.getOrDefault(id, ""), "RoleLable", g.members.get(id)));
                }
                // For example, 5 members with 2 YES, 1 NO and 2 unanswered give RespondedCount 3
                // and UnRespondedCount 2.
                int responded = g.members.size() - by.get("").size();
                Map<String, Object> m = ok("");
                m.putAll(obj("RespondedCount", responded, "Total", g.members.size(),
                        "UnRespondedCount", by.get("").size(),
                        "YesData", obj("YesCount", String.valueOf(by.get("YES").size()), "YesLable", "Yes", "userinfo", by.get("YES")),
                        "NoData", obj("NoCount", String.valueOf(by.get("NO").size()), "NoLable", "No", "userinfo", by.get("NO")),
                        "MayBeData", obj("MaybeCount", String.valueOf(by.get("MAYBE").size()), "MaybeLable", "May be", "userinfo", by.get("MAYBE")),
                        "UnKnownData", obj("UnknownCount", String.valueOf(by.get("").size()), "UnknownLable", "Unknown", "userinfo", by.get("")),
                        "WaitData", obj("WaitCount", String.valueOf(by.get("WAITLIST").size()), "WaitLable", "Waitlist", "userinfo", by.get("WAITLIST"))));
                return m;
            }
            case "group_config_feed":
                return groupConfig(g);
            case "group_settings_feed": {
                switch (r.get("action")) {
                    case "settings" -> {
                        if (!leader) {
                            return fail("Only a leader can change the group's settings");
                        }
                        // A form without gn and gi saves only the fields it sends, through
                        // keepSettings.
                        if (!r.params.containsKey("gn") && !r.params.containsKey("gi")) {
                            keepSettings(g, r); // a sub-screen's part of the settings (admin hours)
                            return ok("Settings saved");
                        }
                        String name = text(r, "gn").trim();
                        String code = r.get("gi").trim();
                        if (name.isEmpty() || code.isEmpty()) {
                            return fail("A group needs a name and a code");
                        }
                        Group other = byCode(code);
                        // Keeping the group's own code, in any case, is allowed; another group's
                        // code is refused.
                        if (other != null && other != g) {
                            return fail("The group code " + code + " is already taken");
                        }
                        g.name = name;
                        g.code = code;
                        // dr and idmo are kept only when sent, so a form that leaves them out
                        // keeps the earlier choice.
                        if (!r.get("dr").isEmpty()) {
                            responses.put(g.id, r.get("dr"));
                        }
                        if (!r.get("idmo").isEmpty()) {
                            directMessages.put(g.id, r.get("idmo"));
                        }
                        keepSettings(g, r);
                        return ok("Settings saved");
                    }
                    case "delete" -> {
                        // Leaving works for any role and records no departure, so departed() does
                        // not list the user.
                        g.members.remove(uid);
                        return ok("You have left " + g.name);
                    }
                    case "groupclose" -> {
                        if (!leader) {
                            return fail("Only a leader can close the group");
                        }
                        // Hidden for this leader only; group_reopen_archived_feed removes the
                        // mark.
                        hidden.add(g.id + "/" + uid); // among the leader's closed groups until reopened
                        return ok("The group is closed");
                    }
                    case "groupdelete" -> {
                        if (!leader) {
                            return fail("Only a leader can delete the group");
                        }
                        groups.remove(g.id);
                        return ok("Group deleted");
                    }
                    // An unknown action changes nothing and answers ok.
                    default -> {
                        return ok("");
                    }
                }
            }
            case "group_photos_list_feed", "group_unapproved_photos_list_feed": {
                // The unapproved list answers rc 1 when nothing is waiting.
                if (n.equals("group_unapproved_photos_list_feed") && groupPhotos(g, false).isEmpty()) {
                    return fail("No photos are waiting for approval");
                }
                Map<String, Object> m = ok("");
                m.putAll(counts(g));
                m.putAll(obj("server_timestamp", String.valueOf(now()), "UnApprovedPhotoCount",
                        String.valueOf(groupPhotos(g, false).size()),
                        "photos", groupPhotos(g, n.equals("group_photos_list_feed"))));
                return m;
            }
            case "group_messages_events_delete": {
                // a message of the feed, or a direct message's reply, kept in its thread
                Message msg = messages.containsKey(r.get("id")) ? messages.get(r.get("id")) : threads.values().stream()
                        .flatMap(List::stream).filter(x -> x.id.equals(r.get("id"))).findFirst().orElse(null);
                if (msg == null || !msg.gid.equals(g.id)) {
                    return fail("No such message");
                }
                if (!leader && !msg.uid.equals(uid)) {
                    return fail("Only its sender or a leader can delete this message");
                }
                messages.remove(msg.id);
                // Removes the message from any thread that holds it; for a feed message this finds
                // nothing.
                threads.values().forEach(t -> t.remove(msg));
                return ok("Message deleted");
            }
            case "group_events_attendees.php": {
                Event e = events.get(r.get("eid"));
                if (e == null) {
                    return fail("No such event");
                }
                List<Object> list = new ArrayList<>();
                for (String id : g.members.keySet()) {
                    Map<String, Object> one = member(g, users.get(id));
                    // A member counts as attending when a leader marked them, or when they
                    // answered YES.
                    one.put("IsAttending", attended(e).contains(id) || "YES".equals(e.responses.get(id)) ? 1 : 0);
                    list.add(one);
                }
                Map<String, Object> m = ok("");
                m.put("members", list);
                return m;
            }
            case "group_events_attendees_update.php": {
                Event e = events.get(r.get("eid"));
                if (e == null || !leader) {
                    return fail(e == null ? "No such event" : "Only a leader can take attendance");
                }
                // ia 1 marks auid as attended; any other value unmarks them.
                if (r.get("ia").equals("1")) {
                    attended(e).add(r.get("auid"));
                } else {
                    attended(e).remove(r.get("auid"));
                }
                return ok("Attendance saved");
            }
            case "group_member_delete_feed": {
                // uid names the member taken out, luid the leader doing it
                if (!"Leader".equals(g.members.get(r.get("luid")))) {
                    return fail("Only a leader can remove members");
                }
                g.members.remove(uid);
                left(g, uid);
                // reJoinStatus 1 also blocks the member from joining again through the code.
                if (r.get("reJoinStatus").equals("1")) {
                    blocked.computeIfAbsent(g.id, k -> new java.util.LinkedHashSet<>()).add(uid);
                }
                return ok("Member removed");
            }
            case "group_comments_delete": {
                Comment c = comment(g, r.get("cid"));
                if (c == null) {
                    return fail("No such comment");
                }
                if (!leader && !c.uid.equals(uid)) {
                    return fail("Only its writer or a leader can remove this comment");
                }
                // A leader removing someone else's comment keeps it, marked with removedBy, and
                // comments() then shows a removal notice. A writer removing their own comment
                // deletes it.
                if (!c.uid.equals(uid)) {
                    c.removedBy = uid; // a leader's removal: its history stays readable
                } else {
                    messages.get(c.msid).comments.remove(c);
                }
                return ok("Comment removed");
            }
            case "group_send_direct_message.php": {
                String text = text(r, "ms");
                if (text.isEmpty() || r.get("to").isEmpty()) {
                    return fail(text.isEmpty() ? "The message is empty" : "No one to send it to");
                }
                // Only idmo "0" turns direct messages off here.
                if (directMessagesOn(g) == 0) {
                    return fail("Direct messages are off in this group");
                }
                List<String> to = new ArrayList<>();
                // Ids outside the group are dropped; the list may end up empty, and the message is
                // still stored.
                for (String id : r.get("to").split(",")) {
                    if (g.members.containsKey(id)) {
                        to.add(id);
                    }
                }
                // draft() leaves the message out of the feed. It is put into messages after
                // directs, and sees() limits it to its sender and its recipients.
                Message msg = draft(g.id, uid, text, "a");
                directs.put(msg.id, to);
                messages.put(msg.id, msg); // in the feed of its sender and the members it went to
                Map<String, Object> m = ok("Message sent");
                m.put("msid", msg.id);
                return m;
            }
            case "group_events_delete.php": {
                if (!leader) {
                    return fail("Only a leader can delete events");
                }
                Set<String> ids = new HashSet<>(java.util.Arrays.asList(r.get("eid").split(",")));
                // Event start strings are compared as text with the current time in this form. An
                // event stored as "yyyy-MM-dd HH:mm" for the current minute is a prefix of that
                // time, so it sorts first and counts as past.
                String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                int before = events.size();
                // deleteall removes all the group's events, deletepast removes those that started
                // before now, and any other action removes the ids listed in eid.
                events.values().removeIf(e -> e.gid.equals(g.id) && switch (r.get("action")) {
                    case "deleteall" -> true;
                    case "deletepast" -> e.start.compareTo(today) < 0;
                    default -> ids.contains(e.id); // deletemultiple
                });
                return ok((before - events.size()) + " events deleted");
            }
            case "group_events_attendees_add.php": {
                Event e = events.get(r.get("eid"));
                if (e == null || !leader) {
                    return fail(e == null ? "No such event" : "Only a leader can take attendance");
                }
                // Replaces the whole attendance: the set is cleared, then filled with the listed
                // ids that are group members.
                attended(e).clear();
                for (String id : r.get("uids").split(",")) {
                    if (g.members.containsKey(id)) {
                        attended(e).add(id);
                    }
                }
                return ok("Attendance saved");
            }
            case "group_events_attendance_history.php": { // the group's events whose attendance was taken
                List<Object> list = new ArrayList<>();
                for (Event e : events.values()) {
                    // Only events with at least one member marked as attended are listed.
                    if (e.gid.equals(g.id) && !attended(e).isEmpty()) {
                        Map<String, Object> one = event(e, uid);
                        // For example, 3 marked in a group of 8 gives "3 of 8 attended".
                        one.put("Attendance", attended(e).size() + " of " + g.members.size() + " attended");
                        list.add(one);
                    }
                }
                Map<String, Object> m = ok("");
                m.putAll(obj("server_timestamp", String.valueOf(now()), "events", list));
                return m;
            }
            case "group_save_ical_feed": {
                if (!leader) {
                    return fail("Only a leader can add an iCal feed");
                }
                List<String[]> found = icalEvents(r.get("icalurl"));
                // An unreadable feed changes nothing, because the group's earlier iCal events are
                // removed only after it has been read.
                if (found == null) {
                    return fail("The iCal feed can't be read: " + r.get("icalurl"));
                }
                // A saved feed replaces the group's earlier iCal events; events created in the app
                // stay.
                events.values().removeIf(e -> e.gid.equals(g.id) && e.ical.equals("1")); // the feed's events anew
                for (String[] f : found) {
                    Event e = addEvent(g.id, uid, f[0]);
                    e.start = f[1];
                    e.end = f[2];
                    e.location = f[3];
                    e.ical = "1";
                }
                return ok(found.size() + " events added from the iCal feed");
            }
            case "group_update_ical_feed": {
                if (!leader) {
                    return fail("Only a leader can remove the iCal feed");
                }
                // Removes only the events imported from the iCal feed.
                events.values().removeIf(e -> e.gid.equals(g.id) && e.ical.equals("1"));
                return ok("iCal events deleted");
            }
            case "group_message_likes_post": {
                Message msg = messages.get(r.get("msid"));
                // Reactions are numbered 1 to 6, and a user's new reaction replaces the old one.
                if (msg == null || !msg.gid.equals(g.id) || !r.get("emoji").matches("[1-6]")) {
                    return fail(msg == null ? "No such message" : "No such reaction");
                }
                msg.likes.put(uid, r.get("emoji"));
                return ok("Reaction saved");
            }
            case "group_comment_history_byid_feed": {
                // a removed comment's history: the comment as written (leaders and its writer may read it)
                Comment c = comment(g, r.get("cmtid"));
                // Readers are limited to the writer and the group's leaders; anyone else is
                // refused.
                if (c == null || !leader && !c.uid.equals(uid)) {
                    return fail(c == null ? "No such comment" : "Only its writer or a leader can read this comment");
                }
                User u = users.get(c.uid);
                Map<String, Object> m = ok("");
                m.put("comments", List.of(obj("MessageCommentId", c.id, "UserId", c.uid, "GroupId", c.gid,
                        "MessageId", c.msid, "Comment", c.text, "FirstName", u.first, "LastName", u.last,
                        "IsModified", "0", "CreatedOnTimeStamp", c.created, "CreatedOn", date(c.created),
                        "DisplayCreatedOn", date(c.created), "PhotoList", List.of())));
                return m;
            }
            case "group_direct_messages", "group_messages_reply_feed": {
                // The thread call names the direct message in prid, the reply call in pmi.
                String prid = n.equals("group_direct_messages") ? r.get("prid") : r.get("pmi");
                Message dm = messages.get(prid);
                if (dm == null || !directs.containsKey(dm.id) || !dm.gid.equals(g.id) || !sees(dm, uid)) {
                    return fail("No such direct message");
                }
                // The thread list is created on first use, so a message with no replies gets an
                // empty one.
                List<Message> replies = threads.computeIfAbsent(dm.id, k -> new ArrayList<>());
                if (n.equals("group_messages_reply_feed")) {
                    String text = text(r, "ms");
                    // A photo reply needs mat "photo" and at least one file; otherwise the text
                    // must not be empty.
                    boolean photo = r.get("mat").equals("photo") && !r.files.isEmpty();
                    if (text.isEmpty() && !photo) {
                        return fail("The message is empty");
                    }
                    // Replies are drafts kept only in the thread, never in messages.
                    Message reply = draft(g.id, uid, text, photo ? "photo" : "a");
                    replies.add(reply);
                    if (photo) {
                        keepReplyPhotos(reply, r);
                    }
                    return ok("Reply sent");
                }
                List<Object> rows = new ArrayList<>();
                // The direct message comes first, then its replies oldest first, all inside one
                // day group whose Header is the message's own time.
                rows.add(threadRow(dm));
                replies.forEach(x -> rows.add(replyRow(x)));
                Map<String, Object> day = threadRow(dm);
                day.putAll(obj("Header", threadRow(dm).get("ModifiedOn"), "Messages", rows));
                Map<String, Object> m = ok("");
                // The count is the sender plus the members it was sent to.
                m.putAll(obj("MemberCountText", (1 + directs.get(dm.id).size()) + " members", "directmessages", List.of(day)));
                return m;
            }
            case "group_direct_message_memberlist_feed": {
                // idmm 1: the direct message's members (its sender first); 0: the group's members not in it yet
                Message dm = messages.get(r.get("prid"));
                if (dm == null || !directs.containsKey(dm.id) || !dm.gid.equals(g.id) || !sees(dm, uid)) {
                    return fail("No such direct message");
                }
                List<String> in = new ArrayList<>(List.of(dm.uid));
                in.addAll(directs.get(dm.id));
                List<Object> list = new ArrayList<>();
                // With idmm 1 the loop walks the message's members; otherwise it walks the group's
                // members and skips those already in the message.
                for (String id : r.get("idmm").equals("1") ? in : g.members.keySet()) {
                    if (r.get("idmm").equals("1") || !in.contains(id)) {
                        list.add(member(g, users.get(id)));
                    }
                }
                // An empty list, such as every member already added, answers rc 1.
                if (list.isEmpty()) {
                    return fail("No members found.");
                }
                Map<String, Object> m = ok("");
                m.put("members", list);
                return m;
            }
            case "group_message_likes": {
                Message msg = messages.get(r.get("msid"));
                if (msg == null || !msg.gid.equals(g.id)) {
                    return fail("No such message");
                }
                // Indexed by reaction number 1 to 6; index 0 stays unused.
                int[] counts = new int[7];
                List<Object> who = new ArrayList<>();
                msg.likes.forEach((id, emoji) -> {
                    counts[Integer.parseInt(emoji)]++;
                    User u = users.get(id);
                    who.add(obj("UserId", id, "EmojiIconId", emoji, "FirstName", u.first, "LastName", u.last,
                            "mPhoto", photos.getOrDefault(id, "")));
                });
                Map<String, Object> m = ok("");
                for (int i = 1; i <= 6; i++) {
                    m.put("Emoji" + i + "Count", counts[i]);
                }
                m.putAll(obj("EmojiAllCount", String.valueOf(msg.likes.size()), "MessageLikesInfo", who));
                return m;
            }
            default:
                return null;
        }
    }

    /** Event id → the members a leader reminded to answer (a nudge), who hadn't answered then. */
    final Map<String, Set<String>> nudged = new HashMap<>();

    private Map<String, Object> nudge(Group g, Event e, String leaderId, String uids) {
        // The event must belong to the named group.
        if (g == null || e == null || !e.gid.equals(g.id)) {
            return fail("No such event");
        }
        if (!"Leader".equals(g.members.get(leaderId))) {
            return fail("Only a leader can remind members to answer");
        }
        Set<String> sent = nudged.computeIfAbsent(e.id, k -> new java.util.LinkedHashSet<>());
        for (String id : uids.split(",")) {
            // Only current members who have not answered are recorded, and repeated nudges add to
            // the same set.
            if (g.members.containsKey(id) && !e.responses.containsKey(id)) {
                sent.add(id);
            }
        }
        return ok("Reminder sent");
    }

    /** The data folder: an iCal feed's URL on this stand-in names a file there. */
    private final Path data;

    /**
     * The VEVENTs (title, start, end, place) of an iCal feed that the stand-in serves (its URL's path names a data
     * file, e.g. /pages/chess-league.ics), or null when it has none.
     */
    private List<String[]> icalEvents(String url) {
        // Only a localhost URL whose path resolves inside the data folder is read; a path that
        // normalises outside the folder gives null.
        try {
            java.net.URI u = java.net.URI.create(url.trim());
            // Leading slashes are stripped, so the path resolves against the data folder rather
            // than the file-system root.
            Path file = data.resolve(u.getPath().replaceFirst("^/+", "")).normalize();
            if (!"localhost".equals(u.getHost()) || !file.startsWith(data) || !Files.isRegularFile(file)) {
                return null;
            }
            List<String[]> out = new ArrayList<>();
            String[] one = null;
            // Folded iCal lines, where a line break is followed by a space or tab, are joined
            // first: "SUMMARY:Ch", a break, then " ess" becomes "SUMMARY:Chess".
            for (String line : Files.readString(file).replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
                // The key is the text before the first ';' or ':'. "DTSTART;TZID=X:..." has key
                // DTSTART, and its value is everything after the first ':'.
                String key = line.replaceFirst("[;:].*", "");
                String value = line.substring(line.indexOf(':') + 1);
                if (key.equals("BEGIN") && value.equals("VEVENT")) {
                    one = new String[]{"", "", "", ""};
                } else if (one != null && key.equals("END") && value.equals("VEVENT")) {
                    out.add(one);
                    one = null;
                } else if (one != null) { // a time zone's own DTSTART lies outside the events
                    switch (key) {
                        case "SUMMARY" -> one[0] = value;
                        case "DTSTART" -> one[1] = icalTime(value);
                        case "DTEND" -> one[2] = icalTime(value);
                        case "LOCATION" -> one[3] = value;
                        default -> { }
                    }
                }
            }
            return out;
        } catch (IllegalArgumentException | IOException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** 20261224T180000(Z) → 2026-12-24 18:00:00; a date alone starts at midnight. */
    private static String icalTime(String v) {
        // The Z is dropped without converting the time. In "yyyyMMddTHHmmss", indexes 9 to 15 hold
        // the time after the 'T' at index 8.
        String d = v.replace("Z", "");
        String time = d.contains("T") ? d.substring(9, 15) : "000000";
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " "
                + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /**
     * An event's time in the stored form "yyyy-MM-dd HH:mm", from either form the app sends: a new event's default
     * times in the display form "yyyy-MM-dd hh:mm a", a picked or stored time as "yyyy-MM-dd HH:mm" (seconds dropped).
     * Anything else (an all-day event's date alone) is kept as sent.
     */
    private static String storedTime(String t) {
        // The 12-hour display form is tried first. A 24-hour string lacks AM or PM, so it fails
        // there and parses in the second form. For example, "… 06:30 PM" becomes "… 18:30".
        // Parsing ignores trailing text, so a time with seconds loses them.
        for (String form : new String[]{"yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new SimpleDateFormat(form, Locale.US).parse(t));
            } catch (java.text.ParseException e) {
                // not this form
            }
        }
        return t;
    }

    /**
     * A new repeating event (rc Daily, Weekly, Every 2 Weeks, Monthly or Yearly, until the date that ut starts with):
     * the first event and one more on each of its dates up to the until date, all of one series (the first's id),
     * each with its date's start. Any other event is itself alone.
     */
    private List<Event> repeats(Event first, String rc, String start, String ut) {
        List<Event> dates = new ArrayList<>(List.of(first));
        // Daily, Weekly and Every 2 Weeks give step 0, 1 and 2, and day steps of 1, 7 and 14;
        // Monthly and Yearly give unit 0 and 1.
        int step = List.of("Daily", "Weekly", "Every 2 Weeks").indexOf(rc);
        int unit = List.of("Monthly", "Yearly").indexOf(rc);
        // An unknown rc, or a start or until shorter than a date, leaves the event single, and its
        // series stays "".
        if (step < 0 && unit < 0 || ut.length() < 10 || start.length() < 10) {
            return dates;
        }
        LocalDate day = LocalDate.parse(start.substring(0, 10)), until = LocalDate.parse(ut.substring(0, 10));
        first.series = first.id;
        first.start = start;
        // At most 999 dates are added after the first, even if the until date is further away.
        for (int k = 1; k < 1000; k++) {
            // Each date counts from the first date rather than the previous one, so month-ends do
            // not drift. From the 31st, the next month lands on its last day, and a 31-day month
            // after that lands on the 31st again.
            LocalDate next = step >= 0 ? day.plusDays(k * new int[]{1, 7, 14}[step])
                    : unit == 0 ? day.plusMonths(k) : day.plusYears(k);
            if (next.isAfter(until)) {
                break;
            }
            Event e = addEvent(first.gid, first.uid, "");
            e.series = first.id;
            // The new date gets the first date's start time moved by the days between them. Its
            // end is set later by the caller.
            e.start = shift(start, ChronoUnit.DAYS.between(day, next));
            dates.add(e);
        }
        return dates;
    }

    /** Days from the date that a time sent starts with to that of an event's own time. */
    private static long daysFrom(String sent, String own) {
        // Compares only the first ten characters (the dates); the times do not count.
        return ChronoUnit.DAYS.between(LocalDate.parse(sent.substring(0, 10)), LocalDate.parse(own.substring(0, 10)));
    }

    /** The time (yyyy-MM-dd..., or a date alone) that many days on. */
    private static String shift(String t, long days) {
        // Keeps everything after the date, such as " 18:00", and moves the date: two days on from
        // D gives D+2 with the same time. Zero days returns t as it is, even when t is shorter
        // than a date.
        return days == 0 ? t : LocalDate.parse(t.substring(0, 10)).plusDays(days) + t.substring(10);
    }

    // ---- events: bulk delete, attendance taken at once, the PDF report ----

    private static final Set<String> EVENT_CALLS = Set.of("group_events_delete.php", "group_events_attendees_add.php",
            "group_events_attendance_history.php", "group_save_ical_feed", "group_update_ical_feed");

    /** The group's events as a one-page PDF (title, start, place a line), or 404 for an unknown group. */
    private StandInServer.Reply report(Group g) {
        if (g == null) {
            return StandInServer.Reply.text(404, "No such group");
        }
        // A PDF text block with Helvetica as F1 at 12 points, starting at 50,750 with 16-point
        // leading. Each "(…) Tj T*" draws one line and then moves down.
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 750 Td 16 TL (" + pdfText(g.name + " events") + ") Tj T*");
        for (Event e : events.values()) {
            if (e.gid.equals(g.id)) {
                text.append(" (").append(pdfText(e.title + "  " + e.start + "  " + e.location)).append(") Tj T*");
            }
        }
        text.append(" ET");
        // The objects are numbered 1 to 5 in array order, and the "n 0 R" references depend on
        // that order.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The cross-reference table starts with the free entry 0, followed by one byte offset per
        // object.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended. The PDF is encoded as ISO-8859-1,
            // one byte per character, so character counts equal byte offsets and /Length.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref gives the byte offset where the xref table begins.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return new StandInServer.Reply(200, "application/pdf", pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    private static String pdfText(String s) {
        // Backslashes are escaped before the parentheses. In the other order, the backslashes
        // added for "(" would be doubled.
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ---- message calls of the group home: reactions, poll answers ----

    /** Reactions, removed comments, direct-message threads and replies. */
    private static final Set<String> MESSAGE_CALLS = Set.of("group_message_likes_post", "group_message_likes",
            "group_comment_history_byid_feed", "group_direct_messages", "group_messages_reply_feed",
            "group_direct_message_memberlist_feed", "group_directmsg_member_update_feed");

    /** Direct message id → the replies of its thread, oldest first. */
    private final Map<String, List<Message>> threads = new HashMap<>();

    /** Whether the user sees the message: all do, but a direct message only its sender and the members it went to. */
    private boolean sees(Message m, String uid) {
        // Both strings are "yyyy-MM-dd HH:mm:ss", so comparing them as text orders them by time. A
        // scheduled message reaches others once its time has passed.
        if (!m.schedule.isEmpty() && m.schedule.compareTo(date(now())) > 0 && !m.uid.equals(uid)) {
            return false; // scheduled, not sent yet: only its sender sees it
        }
        return !directs.containsKey(m.id) || m.uid.equals(uid) || directs.get(m.id).contains(uid);
    }

    /** The composer's schedule ("yyyy-MM-dd hh:mm a") as the app reads ScheduleTime (yyyy-MM-dd HH:mm:ss). */
    private static String scheduleTime(String st) {
        try {
            // date() prints the parsed time in the stored form with seconds, in the server's
            // default time zone.
            return date(new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).parse(st).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    /** DirectMessages: one thread row (the message or a reply) with the fields the thread screen draws. */
    private Map<String, Object> threadRow(Message m) {
        User u = users.get(m.uid);
        // The time is shown to the minute in the server's default time zone.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(m.created * 1000));
        return obj("MessageId", m.id, "GroupId", m.gid, "UserId", m.uid, "Message", m.text, "FirstName", u.first,
                "LastName", u.last, "mPhoto", photos.getOrDefault(u.id, ""), "ModifiedOn", at,
                "CreatedOnTimeStamp", m.created,
                "AttachmentTypeLabel", "", "IsMarkedImportant", "0", "IsDirectMessage", "1", "PhotoList", List.of(),
                "Messages", List.of());
    }

    /** Direct message reply id → the photos sent with it (a thread's own, not the group's photos). */
    private final Map<String, List<Object>> replyPhotos = new HashMap<>();

    private void keepReplyPhotos(Message reply, StandInServer.Request r) {
        List<Object> list = new ArrayList<>();
        // Each uploaded file becomes one photo row.
        for (Multipart.Upload up : r.files) {
            Photo p = new Photo();
            p.id = id();
            p.gid = reply.gid;
            p.msid = reply.id;
            p.uid = reply.uid;
            p.url = "https://localhost:" + StandInServer.HTTPS_PORT + up.path();
            // These rows live only in replyPhotos, so approval, the group's photo lists and
            // photoList never see them.
            list.add(photo(p)); // a group photo's row, kept out of the group's photos
        }
        // A later call for the same reply would replace its list.
        replyPhotos.put(reply.id, list);
    }

    /** A reply's row of its thread: a photo reply lists its photos. */
    private Map<String, Object> replyRow(Message m) {
        Map<String, Object> row = threadRow(m);
        // A reply without photos keeps the text row's empty PhotoList.
        if (replyPhotos.containsKey(m.id)) {
            row.putAll(obj("AttachmentTypeLabel", "photo", "PhotoList", replyPhotos.get(m.id)));
        }
        return row;
    }

    private Comment addComment(Message msg, String uid, String text) {
        Comment c = new Comment();
        c.id = id();
        c.msid = msg.id;
        c.gid = msg.gid;
        c.uid = uid;
        c.text = text;
        c.created = now();
        msg.comments.add(c);
        return c;
    }

    /** The group's comment with this id, or null. */
    private Comment comment(Group g, String cid) {
        // A linear search over every message and its comments; the comment must belong to g.
        for (Message msg : messages.values()) {
            for (Comment c : msg.comments) {
                if (c.id.equals(cid) && msg.gid.equals(g.id)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * The first message of the group with exactly this text, or null.
     */
    private Message byText(String gid, String text) {
        for (Message m : messages.values()) {
            if (m.gid.equals(gid) && m.text.equals(text)) {
                return m;
            }
        }
        return null;
    }

    /** The ids of the group's members who asked to join and wait for a leader's approval. */
    private List<String> waiting(Group g) {
        List<String> ids = new ArrayList<>();
        for (String id : g.members.keySet()) {
            // Goes in members order, so the ids come out in join order.
            if (requests.contains(g.id + "/" + id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The emoji ids the message's reactions use, comma separated ("" for none). */
    private static String emojis(Message m) {
        // The TreeSet sorts and removes duplicates: reactions 3, 1 and 3 give "1,3".
        return String.join(",", new java.util.TreeSet<>(m.likes.values()));
    }

    /** A member's answer to a poll or question: one per member (a new answer replaces the old one). */
    private Map<String, Object> answer(Message msg, String uid, String option, String text) {
        // The option must be 1 to 4, and its slot must hold an option.
        if (!option.matches("[1-4]") || msg.options[Integer.parseInt(option) - 1].isEmpty()) {
            return fail("No such option");
        }
        // The user's earlier answer is removed first, so each member has at most one answer.
        msg.comments.removeIf(c -> c.uid.equals(uid) && !c.option.isEmpty());
        addComment(msg, uid, text).option = option;
        return ok("Answer saved");
    }

    /** MessageComments: each member's poll answer (UserId, Answer, OptionNumber). */
    private static List<Object> pollAnswers(Message m) {
        List<Object> list = new ArrayList<>();
        for (Comment c : m.comments) {
            if (!c.option.isEmpty()) {
                list.add(obj("UserId", c.uid, "Answer", c.text, "OptionNumber", c.option));
            }
        }
        return list;
    }

    /** McqReplies: how many members chose each option. */
    private static Map<String, Object> mcqReplies(Message m) {
        // Indexed by option 1 to 4; index 0 stays unused.
        int[] n = new int[5];
        for (Comment c : m.comments) {
            if (!c.option.isEmpty()) {
                n[Integer.parseInt(c.option)]++;
            }
        }
        return obj("Option1Count", n[1], "Option2Count", n[2], "Option3Count", n[3], "Option4Count", n[4]);
    }

    // ---- account-level state and helpers ----

    private final Map<String, String> resetCodes = new HashMap<>();     // uid → reset code mailed
    private final Set<String> resetAllowed = new HashSet<>();           // uids whose reset code was accepted
    private final Map<String, String> activationCodes = new HashMap<>(); // uid → activation code mailed
    private final Map<String, String> otpCodes = new HashMap<>();       // uid → one-time code mailed
    private final Set<String> inactive = new HashSet<>();               // staff/coach accounts not active yet
    private final Map<String, String> photos = new HashMap<>();         // uid → profile photo URL
    private final Map<String, String> socialIds = new HashMap<>();      // "lf/lid" → uid
    private final Set<String> hidden = new HashSet<>();                 // "gid/uid": hidden by that leader (closed groups)
    private final Set<String> pendingLeader = new HashSet<>();          // "gid/uid": leader role offered, not answered
    private final Set<String> invited = new HashSet<>();                // "gid/uid": invited, not answered
    private final Set<String> requests = new HashSet<>();               // "gid/uid": asked to join, not approved
    /**
     * Unseeded, so the mailed codes differ from run to run.
     */
    private final Random random = new Random();

    /** Puts a new 4-digit code in the address's mailbox (StandInServer.OUTBOX) and returns it. */
    private String mail(String email, String text) {
        // 0 to 9999, zero-padded: 42 becomes "0042".
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10_000));
        // The mailbox is keyed by the lower-cased address, so a test can read it whatever case was
        // typed.
        StandInServer.OUTBOX.put(email.toLowerCase(Locale.ROOT), text + code);
        return code;
    }

    /** A new account's role: staff and coach accounts stay inactive until activated; those whose staff e-mail
     *  ("se", else "e") is on a known staff member's domain get an activation code (IsAutoApproval 1), the others
     *  wait for approval of their affiliation (0). */
    private int signup(User u, StandInServer.Request r) {
        // A sign-up photo is kept whatever the role.
        if (!r.get("Photo").isEmpty()) {
            photos.put(u.id, picture(r, "Photo"));
        }
        // Only these two roles start inactive; any other role gets 1 and is active at once.
        if (!u.role.equals("Faculty/Staff") && !u.role.equals("Coach")) {
            return 1;
        }
        inactive.add(u.id);
        String email = r.get("se").isEmpty() ? u.email : r.get("se");
        // The domain is the text after the '@'. Without an '@', indexOf gives -1 and the whole
        // string is used.
        String domain = email.substring(email.indexOf('@') + 1);
        for (User x : users.values()) {
            // Only an active staff account on the same domain, other than the new one, vouches for
            // the new account.
            if (x != u && x.role.equals("Faculty/Staff") && !inactive.contains(x.id)
                    && x.email.endsWith("@" + domain)) {
                activationCodes.put(u.id, mail(u.email, "Your activation code is "));
                return 1;
            }
        }
        return 0;
    }

    /** The list flags of one group for one user: a leader role offered, an invitation waiting. */
    private Map<String, Object> accountFlags(Group g, String uid) {
        Map<String, Object> m = new HashMap<>();
        if (pendingLeader.contains(g.id + "/" + uid)) {
            User lead = null;
            // The loop keeps overwriting lead, so the name is that of the last leader in members
            // order; summary() takes the first.
            for (Map.Entry<String, String> e : g.members.entrySet()) {
                lead = e.getValue().equals("Leader") ? users.get(e.getKey()) : lead;
            }
            m.putAll(obj("IsUpdateRole", "1", "RolePendingText",
                    (lead == null ? "A leader" : lead.first + " " + lead.last) + " has changed your status to Leader."));
        }
        if (invited.contains(g.id + "/" + uid)) {
            m.putAll(obj("EasyMemberStatus", 1, "MemberPendingText", "You are invited to join " + g.name + "."));
        }
        return m;
    }

    // ---- state helpers ----

    private String id() {
        // Post-increment: the first id is "100".
        return String.valueOf(nextId++);
    }

    private static long now() {
        // Seconds since the epoch, the unit that created fields and lastRead use.
        return System.currentTimeMillis() / 1000;
    }

    private User addUser(String email, String password, String first, String last, String role) {
        User u = new User();
        u.id = id();
        u.email = email;
        u.password = password;
        u.first = first;
        u.last = last;
        u.role = role;
        users.put(u.id, u);
        return u;
    }

    private Group addGroup(String code, String name, String leaderId) {
        Group g = new Group();
        g.id = id();
        g.code = code;
        g.name = name;
        // The creator is the group's first member, as Leader.
        g.members.put(leaderId, "Leader");
        groups.put(g.id, g);
        return g;
    }

    private Message addMessage(String gid, String uid, String text, String mat) {
        // Like draft(), but also puts the message into the feed.
        Message m = draft(gid, uid, text, mat);
        messages.put(m.id, m);
        return m;
    }

    /** A new message, not in the group's feed (a direct message's or a thread's reply until kept). */
    private Message draft(String gid, String uid, String text, String mat) {
        Message m = new Message();
        m.id = id();
        m.gid = gid;
        m.uid = uid;
        m.text = text;
        m.mat = mat;
        m.created = now();
        return m;
    }

    private Event addEvent(String gid, String uid, String title) {
        Event e = new Event();
        e.id = id();
        e.gid = gid;
        e.uid = uid;
        e.title = title;
        e.created = now();
        events.put(e.id, e);
        return e;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            // The stored address is compared as it is; only the argument is trimmed.
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private Group byCode(String code) {
        for (Group g : groups.values()) {
            if (g.code.equalsIgnoreCase(code.trim())) {
                return g;
            }
        }
        return null;
    }

    /** Newest first. */
    private List<Message> groupMessages(String gid) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages.values()) {
            if (m.gid.equals(gid)) {
                // Inserting at 0 reverses creation order, so the newest message comes first.
                list.add(0, m);
            }
        }
        return list;
    }

    /** A text field: the app sends some percent-encoded once or twice before the form encoding. */
    private static String text(StandInServer.Request r, String key) {
        String v = r.get(key);
        // Up to three rounds, while an escape remains. '+' is turned into %2B first, so decoding
        // keeps a plus rather than reading it as a space. For example, "a%2520b" becomes "a%20b"
        // and then "a b".
        for (int i = 0; i < 3 && PERCENT.matcher(v).find(); i++) {
            v = StandInServer.decode(v.replace("+", "%2B"));
        }
        return v;
    }

    // ---- replies, with the app's Gson field names ----

    private static Map<String, Object> ok(String rm) {
        // rc 0 is success, rc 1 refusal; the two join calls that find an existing member build
        // their rc 2 replies themselves.
        return obj("rc", 0, "rm", rm);
    }

    private static Map<String, Object> fail(String rm) {
        return obj("rc", 1, "rm", rm);
    }

    private static String icon(Group g) {
        // Each group's icon is served from /images/ by its id on the HTTPS port.
        return "https://localhost:" + StandInServer.HTTPS_PORT + "/images/group_" + g.id + ".png";
    }

    private Map<String, Object> counts(Group g) {
        // Counts every message of the group, direct and scheduled ones included; PhotosCount is
        // fixed at 0.
        int msgs = groupMessages(g.id).size();
        int evts = (int) events.values().stream().filter(e -> e.gid.equals(g.id)).count();
        return obj("MessagesCount", msgs, "EventsCount", evts, "PhotosCount", 0, "MembersCount", g.members.size());
    }

    /** The user's unread messages in all their groups (a push's badge count). */
    private int unread(String uid) {
        int sum = 0;
        for (Group x : groups.values()) {
            if (x.members.containsKey(uid)) {
                // Reads the same UnreadCount the group list shows, summed over all the user's
                // groups.
                sum += (int) groupMember(x, uid).get("UnreadCount");
            }
        }
        return sum;
    }

    /** GroupMember: one group as the user sees it in the group list. */
    private Map<String, Object> groupMember(Group g, String uid) {
        // 0 when the user has never opened the group, so every message from others counts as
        // unread.
        long read = lastRead.getOrDefault(uid + "/" + g.id, 0L);
        int unread = 0;
        long last = 0;
        for (Message m : groupMessages(g.id)) {
            last = Math.max(last, m.created);
            // The user's own messages never count as unread; last becomes the newest creation
            // time.
            if (!m.uid.equals(uid) && m.created > read) {
                unread++;
            }
        }
        Map<String, Object> m = obj("GroupIdentifier", g.code, "GroupId", g.id, "Name", g.name, "Icon", icon(g),
                "Type", "0", "IsUpdateRole", "0", "IsDirectRepliesOn", replies(g), "IsGroupApproved", "1", "PhotoCount", "0",
                "UnreadCount", unread, "RoleLabel", g.members.getOrDefault(uid, ""), "RolePendingText", "",
                "LastActivityOn", last, "Inactive", "0", "Wallpaper", "", "GroupType", "0", "EasyMemberStatus", 0,
                "MemberPendingText", "", "GroupMemberStatus", "1", "JoinType", "0", "IsClosed", "0",
                "message_responses", obj("IsResponseDirectReplyOn", directMessagesOn(g)));
        m.putAll(counts(g));
        // Added last, so a pending leader offer or invitation overrides the "0" defaults above.
        m.putAll(accountFlags(g, uid));
        return m;
    }

    /** Members: a group as found by search or code (with its leader's name). */
    private Map<String, Object> summary(Group g) {
        User lead = null;
        // Stops at the first leader in members order, normally the creator.
        for (Map.Entry<String, String> e : g.members.entrySet()) {
            if (e.getValue().equals("Leader")) {
                lead = users.get(e.getKey());
                break;
            }
        }
        return obj("GroupId", g.id, "GroupIdentifier", g.code, "Name", g.name, "Icon", icon(g),
                "FirstName", lead == null ? "" : lead.first, "LastName", lead == null ? "" : lead.last,
                "Email", lead == null ? "" : lead.email, "Inactive", "0", "IsEnabled", "1");
    }

    /** Members: one member of a group. */
    private Map<String, Object> member(Group g, User u) {
        boolean lead = "Leader".equals(g.members.get(u.id));
        // MemberStatus and IsUpdateRole flag a pending leader offer; Inactive "1" marks a pending
        // invitation.
        return obj("GroupId", g.id, "UserId", u.id, "GroupIdentifier", g.code, "Name", g.name,
                "FirstName", u.first, "LastName", u.last, "Email", u.email, "Phone", u.phone,
                "mPhoto", photos.getOrDefault(u.id, ""), "mPhoto2x", photos.getOrDefault(u.id, ""),
                "RoleLable", g.members.get(u.id), "mRole", u.role, "IsLeader", lead ? 1 : 0,
                "MemberStatus", pendingLeader.contains(g.id + "/" + u.id) ? 1 : 0, "JoinStatus", "1",
                "Inactive", invited.contains(g.id + "/" + u.id) ? "1" : "0",
                "IsUpdateRole", pendingLeader.contains(g.id + "/" + u.id) ? "1" : "0", "RolePendingText", "",
                "Children", u.children, "GuestAssociation", "", "AliasRoleNames", aliases.getOrDefault(g.id + "/" + u.id, ""),
                "UserRegistrationType", nonSmartphone.contains(u.id) ? "1" : "0",
                "GroupMemberStatus", "1", "JoinType", "0", "IsAttending", 0);
    }

    private Map<String, Object> userData(User u) {
        // MultiRoleLabels splits "a,b" into a list, and is empty when no secondary roles are set.
        return obj("rc", 0, "rm", "", "UserId", u.id, "FirstName", u.first, "LastName", u.last, "Phone", u.phone,
                "Email", u.email, "RoleId", "1", "Photo", photos.getOrDefault(u.id, ""), "RoleLabel", u.role, "MultiRoleLabels", u.multiRoles.isEmpty() ? List.of() : List.of(u.multiRoles.split(",")),
                "Children", u.children, "GuestAssociation", "", "SocialLoginEmail", "", "LoginType", "0", "Inactive", inactive.contains(u.id) ? "1" : "0",
                "IsAutoApproval", 1);
    }

    private static String date(long seconds) {
        // Printed in the server's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    /** Messages: AttachmentTypeLabel is "" for text, else the kind the app draws (photo, mcq, location, q, attachment). */
    private Map<String, Object> message(Message m) {
        User u = users.get(m.uid);
        // Plain text "a" gives "", "file" gives "attachment", and other kinds are passed through
        // as they are.
        String label = switch (m.mat) {
            case "a" -> "";
            case "file" -> "attachment";
            default -> m.mat;
        };
        Map<String, Object> out = obj("MessageId", m.id, "GroupId", m.gid, "UserId", m.uid, "ParentMessageId", "0", "RootMessageId", "0",
                "Message", m.text, "FirstName", u.first, "LastName", u.last, "mPhoto", photos.getOrDefault(u.id, ""),
                "mPhoto2x", photos.getOrDefault(u.id, ""),
                "IsModified", m.modified ? "1" : "0", "IsDirectMessage", "0", "DirectMessageCount", 0,
                "MsgSortingTimeStamp", m.created, "CreatedOnTimeStamp", m.created, "CreatedOn", date(m.created),
                "IsMarkedImportant", m.imp, "IsScheduleOn", "0", "ScheduleTime", "", "Attachment", attachments.getOrDefault(m.id, ""),
                "AttachmentTypeLabel", label, "Address", m.address, "Location", m.location, "Latitude", m.lat,
                "Longitude", m.lon, "MapType", "0", "PhotoList", photoList(m.id), "Question", m.question,
                "Option1", m.options[0], "Option2", m.options[1], "Option3", m.options[2], "Option4", m.options[3],
                "grpmsgcomments", comments(m), "grpmsgcommentstotal", comments(m).size(),
                "TotalLikes", m.likes.size(), "EmojiId", emojis(m), "MsgAdmin", m.uid,
                "comments", pollAnswers(m), "mcqreplies", mcqReplies(m));
        // A scheduled message shows its send time instead of the defaults above.
        if (!m.schedule.isEmpty()) {
            out.putAll(obj("IsScheduleOn", "1", "ScheduleTime", m.schedule));
        }
        if (directs.containsKey(m.id)) {
            // A direct message points to itself as parent and root, and its count is the message
            // plus its replies.
            out.putAll(obj("IsDirectMessage", "1", "ParentMessageId", m.id, "RootMessageId", m.id,
                    "DirectMessageCount", 1 + threads.getOrDefault(m.id, List.of()).size()));
        }
        return out;
    }

    private List<Object> comments(Message m) {
        return comments(m, "");
    }

    /** The message's comments (option "") or the poll answers that chose the option, as Comments. */
    private List<Object> comments(Message m, String option) {
        List<Object> list = new ArrayList<>();
        for (Comment c : m.comments) {
            // Option "" keeps plain comments; a number keeps only the answers that chose it.
            if (!c.option.equals(option)) {
                continue;
            }
            User u = users.get(c.uid);
            // A comment removed by a leader shows no text, only who removed it, with IsModified
            // "2".
            if (!c.removedBy.isEmpty()) {
                User by = users.get(c.removedBy);
                list.add(obj("MessageCommentId", c.id, "UserId", c.uid, "GroupId", c.gid, "MessageId", c.msid,
                        "Comment", "", "IsModified", "2", "AliasComment", "Comment removed by " + by.first + " " + by.last,
                        "CreatedOnTimeStamp", c.created, "CreatedOn", date(c.created), "PhotoList", List.of()));
                continue;
            }
            list.add(obj("MessageCommentId", c.id, "UserId", c.uid, "GroupId", c.gid, "MessageId", c.msid,
                    "Comment", c.text, "IsRead", "1", "CreatedOn", date(c.created), "ModifiedOn", date(c.created),
                    "Inactive", "0", "Photo", "", "FirstName", u.first, "LastName", u.last,
                    "mPhoto", photos.getOrDefault(u.id, ""),
                    "attachmentTypeLabel", "0", "CreatedOnTimeStamp", c.created, "DisplayCreatedOn", date(c.created),
                    "IsModified", c.modified ? "1" : "0", "AliasComment", "", "PendingPhotoApproval", "0",
                    "PhotoList", List.of()));
        }
        return list;
    }

    /** GroupEvents.Event: times as kept (yyyy-MM-dd HH:mm, the seed's with seconds), display times with seconds. */
    private static Map<String, Object> event(Event e, String viewer) {
        // A 16-character time such as "yyyy-MM-dd HH:mm" gets ":00" added; other lengths are shown
        // as they are.
        String start = e.start.length() == 16 ? e.start + ":00" : e.start;
        String end = e.end.length() == 16 ? e.end + ":00" : e.end;
        return obj("EventId", e.id, "GroupId", e.gid, "Title", e.title, "EventDetails", e.details,
                "EventTime", e.start, "EventEndTime", e.end, "DisplayEventTime", start, "DisplayEventEndTime", end,
                "TimeZone", e.tz, "IsAllDay", e.allDay, "Location", e.location, "Address", e.address,
                "Latitude", e.lat, "Longitude", e.lng, "MapType", e.mapt, "Place", e.place, "OnSiteLocation", e.osl,
                "Reoccurring", e.rc, "UntilDateTime", e.ut, "IsReminderSet", e.irs, "ReminderTime", e.irs.equals("1") ? e.rt : "0",
                "ReminderTimeLabel", e.irs.equals("1") ? e.rt : "", "IsAttendanceSet", e.ias, "IsWhoAvailableSet", e.iwa, "IsParticipantLimit", "0",
                "MaximumParticipants", "0", "ParticipantCount", String.valueOf(e.responses.size()),
                "ScoreUs", e.scoreUs, "ScoreOpponent", e.scoreOpponent, "EventResult", e.result, "EventResultOn", e.resultOn,
                "IsForecastOn", e.ifo, "EventStatus", e.status, "IsIcalEvent", e.ical, "IsIcalEventUpdated", e.icalUpdated,
                "IsUpdated", "0", "CustomFieldData", e.cfd, "Attendance", e.responses.getOrDefault(viewer, ""),
                "Comments", e.comments.getOrDefault(viewer, ""), "CreatedOn", date(e.created), "ModifiedOn", date(e.created), "Value1", "", "Value2", "");
    }

    // ---- group-level calls of the group home (issues 19, 20) ----

    /** The group-level calls added for the group home: settings, photos, message removal, attendance. */
    private static final Set<String> GROUP_CALLS = Set.of("group_config_feed", "group_settings_feed",
            "group_photos_list_feed", "group_unapproved_photos_list_feed", "group_messages_events_delete",
            "group_events_attendees.php", "group_events_attendees_update.php", "group_member_delete_feed",
            "group_comments_delete", "group_send_direct_message.php");

    /** Direct message id → the ids of the members it went to (kept apart from the group's feed). */
    private final Map<String, List<String>> directs = new LinkedHashMap<>();

    /** Group id → ids of the members a leader blocked (kept out of the group). */
    private final Map<String, Set<String>> blocked = new HashMap<>();

    /** Event id → ids of the members a leader marked as attending. */
    private final Map<String, Set<String>> attendance = new HashMap<>();

    private Set<String> attended(Event e) {
        // Created on first use, so callers may add to the set directly.
        return attendance.computeIfAbsent(e.id, k -> new java.util.LinkedHashSet<>());
    }

    /** Group id → who may answer messages (dr: 0 none, 1 direct replies, 3 all comment, 4 all post); 3 unless set. */
    private final Map<String, String> responses = new HashMap<>();
    /** Group id → who may send direct messages (idmo: 0 off, 1 leaders, 2 all); 1 unless set. */
    private final Map<String, String> directMessages = new HashMap<>();

    private String replies(Group g) {
        // "3" when the group's settings never sent dr.
        return responses.getOrDefault(g.id, "3");
    }

    private int directMessagesOn(Group g) {
        // Only "0" means off; "1" and "2" both give 1.
        return directMessages.getOrDefault(g.id, "1").equals("0") ? 0 : 1;
    }

    /** GroupConfig: the group's settings as the settings screens read them. */
    private Map<String, Object> groupConfig(Group g) {
        Map<String, Object> m = ok("");
        m.putAll(obj("GroupId", g.id, "GroupIdentifier", g.code, "Name", g.name, "Icon", icon(g), "Wallpaper", "",
                "GroupType", "0", "RoleId", "1", "AliasRoleNames", "", "PostingPolicy", "", "SilenceType", "0",
                "SilenceUntilTimeStamp", "", "StartTime", "", "EndTime", "", "IsAvailableHoursOn", "0",
                "IsMemberAgeLimitOn", "0", "IsDirectRepliesOn", replies(g),
                "IsDirectMessagingOn", Integer.parseInt(directMessages.getOrDefault(g.id, "1")),
                "IsNotificationsOn", "1", "IsCNOn", "1", "IsENOn", "1", "IsLNOn", "1", "IsMNOn", "1", "IsPNOn", "1",
                "IsLeaderOnlyNOn", "0", "IsMemberOnlyNOn", "0", "IsGroupUserEmailNotificationsOn", "0",
                "IsPhotoAutoApprovalOn", "1"));
        // Saved settings are added last, so they override the defaults above.
        m.putAll(settings.getOrDefault(g.id, Map.of()));
        return m;
    }

    // ---- members of a group: alias, roles, invitations, members without a smartphone ----

    private static final Set<String> MEMBER_CALLS = Set.of("group_member_aliasname_update.php",
            "group_duplicate_resend.php", "group_members_invite_feed", "group_member_delete.php");

    /** "gid/uid" → the alias ("known as") a leader gave the member. */
    private final Map<String, String> aliases = new HashMap<>();
    /** Ids of the members a leader added without a smartphone (registration type 1). */
    private final Set<String> nonSmartphone = new HashSet<>();

    /** A leader's calls on the group's members; uid names the leader, except where luid does (alias, removal). */
    private Object memberCall(String n, StandInServer.Request r, Group g) {
        // The alias and delete calls name the leader in luid, the role update in glid, and the
        // others in uid.
        String leaderId = n.equals("group_member_aliasname_update.php") || n.equals("group_member_delete.php")
                ? r.get("luid") : n.equals("group_member_role_update_feed") ? r.get("glid") : r.get("uid");
        if (!"Leader".equals(g.members.get(leaderId))) {
            return fail("Only a leader can change the group's members");
        }
        String uid = r.get("uid");
        switch (n) {
            case "group_member_aliasname_update.php":
                aliases.put(g.id + "/" + uid, text(r, "arn").trim());
                return ok("Alias saved");
            case "group_member_role_update_feed":
                // a leader offers the leader role (l; the member answers it) or makes a leader a member again (m)
                for (String id : uid.split(",")) {
                    if (!g.members.containsKey(id)) {
                        return fail("Not a member of this group");
                    }
                    if (r.get("rt").equals("l")) {
                        // "l" only offers the role; the member becomes a leader when they accept.
                        // Any other rt makes the member a plain member again and clears any
                        // pending offer.
                        pendingLeader.add(g.id + "/" + id);
                    } else {
                        pendingLeader.remove(g.id + "/" + id);
                        g.members.put(id, "Member");
                    }
                }
                User lead = users.get(leaderId);
                Pushes.toMembers(g.code, List.of(uid.split(",")), leaderId, Pushes.MEMBER_ROLE_UPDATE, "", g.name,
                        lead.first + " " + lead.last + " has changed your status to "
                                + (r.get("rt").equals("l") ? "Leader." : "Member."), this::unread);
                return ok("Role updated");
            case "group_duplicate_resend.php": {
                // euid names the invited member.
                String who = r.get("euid");
                if (!invited.contains(g.id + "/" + who)) {
                    return fail("No invitation is waiting for this member");
                }
                // action 2 withdraws the invitation and records the user as departed; any other
                // value mails the invitation again.
                if (r.get("action").equals("2")) {
                    invited.remove(g.id + "/" + who);
                    g.members.remove(who);
                    left(g, who);
                    return ok("Invitation withdrawn");
                }
                StandInServer.OUTBOX.put(users.get(who).email.toLowerCase(Locale.ROOT),
                        "You are invited to join " + g.name + ", group code " + g.code);
                return ok("Invitation sent again");
            }
            case "group_members_invite_feed": {
                // each address: a user with an account is invited (pending until answered); all get the mail
                for (String email : r.get("e").split(",")) {
                    // Every address is checked before any is used, so one bad address changes
                    // nothing.
                    if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return fail("Not an e-mail address: " + email.trim());
                    }
                }
                for (String email : r.get("e").split(",")) {
                    User u = byEmail(email);
                    // Only addresses with an account and not yet in the group become pending
                    // members; every address still gets the mail.
                    if (u != null && !g.members.containsKey(u.id)) {
                        g.members.put(u.id, "Member");
                        invited.add(g.id + "/" + u.id);
                    }
                    StandInServer.OUTBOX.put(email.trim().toLowerCase(Locale.ROOT),
                            "You are invited to join " + g.name + ", group code " + g.code);
                }
                return ok("Invitations sent");
            }
            default: // group_member_delete.php: remove one member, or all but the leaders (action=removeall)
                // Iterates over a copy of the keys, because removing from the map while walking
                // its own key set would throw.
                for (String id : new ArrayList<>(g.members.keySet())) { // each one taken out leaves the app's list
                    // removeall takes out every non-leader; otherwise only uid is removed.
                    if (r.get("action").equals("removeall") ? !g.members.get(id).equals("Leader") : id.equals(uid)) {
                        g.members.remove(id);
                        left(g, id);
                    }
                }
                return ok("Member removed");
        }
    }

    /** A leader adds a member without a smartphone (urt=1): an account with no password, put in the group. */
    private Object addNonSmartphoneMember(StandInServer.Request r) {
        // gid is used whole here, not split.
        Group g = groups.get(r.get("gid"));
        if (g == null || !"Leader".equals(g.members.get(r.get("luid")))) {
            return fail("Only a leader can add members");
        }
        if (text(r, "fn").isEmpty() || r.get("e").trim().isEmpty()) {
            return fail("A name and an e-mail are required");
        }
        if (byEmail(r.get("e")) != null) {
            return fail("An account with this e-mail already exists");
        }
        // The account gets an empty password and is marked as registered without a smartphone.
        User u = addUser(r.get("e").trim(), "", text(r, "fn"), text(r, "ln"), "Member");
        u.phone = r.get("p");
        nonSmartphone.add(u.id);
        g.members.put(u.id, "Member");
        Map<String, Object> m = ok("Member added");
        m.putAll(obj("uid", u.id, "UserRegistrationType", 1));
        return m;
    }

    /** Group id → ids of those taken out of it (removed, blocked, invitation withdrawn), until they come back. */
    private final Map<String, Set<String>> departures = new HashMap<>();

    private void left(Group g, String uid) {
        // A set, so taking the same user out twice records them once.
        departures.computeIfAbsent(g.id, k -> new HashSet<>()).add(uid);
    }

    /** The member rows of those taken out of the group (Inactive 1, GroupMemberStatus 0), for the app's cache. */
    private List<Object> departed(Group g) {
        List<Object> list = new ArrayList<>();
        for (String id : departures.getOrDefault(g.id, Set.of())) {
            // Users back in the group, or no longer known, are left out.
            if (!g.members.containsKey(id) && users.containsKey(id)) {
                Map<String, Object> m = member(g, users.get(id));
                m.putAll(obj("Inactive", "1", "GroupMemberStatus", "0", "RoleLable", "Member"));
                list.add(m);
            }
        }
        return list;
    }

    /** Group id → the settings saved for it, under GroupConfig's names (type, hours, notifications, pictures). */
    private final Map<String, Map<String, Object>> settings = new HashMap<>();

    /** The settings form's fields (as sent) → GroupConfig's names. */
    private static final Map<String, String> SETTING_NAMES = Map.ofEntries(Map.entry("gt", "GroupType"),
            Map.entry("ah", "IsAvailableHoursOn"), Map.entry("st", "StartTime"), Map.entry("et", "EndTime"),
            Map.entry("paon", "IsPhotoAutoApprovalOn"), Map.entry("n", "IsNotificationsOn"),
            Map.entry("en", "IsGroupUserEmailNotificationsOn"), Map.entry("ag", "IsMemberAgeLimitOn"),
            Map.entry("lnt", "IsLeaderOnlyNOn"), Map.entry("mnt", "IsMNOn"), Map.entry("ent", "IsENOn"),
            Map.entry("cnt", "IsCNOn"), Map.entry("pnt", "IsPNOn"), Map.entry("lint", "IsLNOn"),
            Map.entry("mont", "IsMemberOnlyNOn"), Map.entry("si", "SilenceType"),
            Map.entry("sit", "SilenceUntilTimeStamp"), Map.entry("arn", "AliasRoleNames"));

    /** Keeps the settings sent; a new icon or wallpaper (picked URL or uploaded picture) gets its own image URL. */
    private void keepSettings(Group g, StandInServer.Request r) {
        Map<String, Object> kept = settings.computeIfAbsent(g.id, k -> new HashMap<>());
        SETTING_NAMES.forEach((field, name) -> {
            if (r.params.containsKey(field)) {
                // Only fields present in the request are saved. arn is percent-decoded like other
                // text; the rest are kept as sent.
                kept.put(name, field.equals("arn") ? text(r, field) : r.get(field));
            }
        });
        if (!r.get("Photo").isEmpty()) {
            kept.put("Icon", picture(r, "Photo"));
        }
        if (!r.get("wp").isEmpty()) {
            kept.put("Wallpaper", picture(r, "wp"));
        }
    }

    // ---- pictures sent: a profile photo, a group icon or wallpaper is answered where it is ----

    /** The address of the picture sent in the field: a picked URL as it came, else the picture itself (a file part,
     *  or Base64 in the form) kept under /uploads/, where the stand-in serves it. */
    private static String picture(StandInServer.Request r, String field) {
        // A file part in the field wins, then a URL as sent, and otherwise the value is read as
        // Base64.
        String at = "https://localhost:" + StandInServer.HTTPS_PORT;
        for (Multipart.Upload u : r.files) {
            if (u.field().equals(field)) {
                return at + u.path();
            }
        }
        String sent = r.get(field);
        if (sent.startsWith("http")) {
            return sent;
        }
        // The MIME decoder skips line breaks, and spaces are turned back into the '+' signs a form
        // encoding turned into spaces.
        byte[] data = Base64.getMimeDecoder().decode(sent.replace(' ', '+')); // a '+' not encoded reads as ' '
        // A JPEG starts with bytes FF D8; anything else is saved as PNG.
        boolean jpeg = data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
        return at + Multipart.save(field, field + (jpeg ? ".jpg" : ".png"), jpeg ? "image/jpeg" : "image/png", data)
                .path();
    }

    // ---- photos and files of a group: uploaded with messages, approved by leaders ----

    private static final Set<String> PHOTO_CALLS = Set.of("group_photos_update_feed",
            "group_message_photos_create_feed", "group_files_list.php");

    /** One photo of a group: the message it came with, its sender, its URL, approved or waiting for a leader. */
    static final class Photo {
        String id, gid, msid, uid, url;
        boolean approved;
    }

    private final Map<String, Photo> photoStore = new LinkedHashMap<>();
    /** Message id → the URL of the file attached to it. */
    private final Map<String, String> attachments = new HashMap<>();

    /** Seed lines photo|code|email|file name|1 (approved) or 0, file|code|email|file name: a message carrying it. */
    private void seedUpload(String[] f) {
        Group g = byCode(f[1]);
        User u = byEmail(f[2]);
        // Photos are served under /images/, files from the root.
        String url = "https://localhost:" + StandInServer.HTTPS_PORT + (f[0].equals("photo") ? "/images/" : "/") + f[3];
        Message m = addMessage(g.id, u.id, "", f[0].equals("photo") ? "photo" : "file");
        if (f[0].equals("photo")) {
            addPhoto(g, m, u.id, url, f[4].equals("1"));
        } else {
            // The file name after "_____" is the last path segment: "docs/a.pdf" gives "a.pdf".
            attachments.put(m.id, url + "#_____" + f[3].substring(f[3].lastIndexOf('/') + 1));
        }
    }

    private void addPhoto(Group g, Message m, String uid, String url, boolean approved) {
        Photo p = new Photo();
        p.id = id();
        p.gid = g.id;
        p.msid = m.id;
        p.uid = uid;
        p.url = url;
        p.approved = approved;
        photoStore.put(p.id, p);
    }

    /** The files of an upload (multipart): photos ("Photo"; a member's wait for a leader when the group's photo
     *  auto-approval is off) or the attached file ("att"), served back from /uploads/. */
    private void keepUploads(Group g, Message m, StandInServer.Request r) {
        for (Multipart.Upload u : r.files) {
            String url = "https://localhost:" + StandInServer.HTTPS_PORT + u.path();
            if (u.field().equals("Photo")) {
                // Photos are approved unless the group's auto-approval is "0"; a leader's photo is
                // approved either way.
                boolean auto = !"0".equals(settings.getOrDefault(g.id, Map.of()).get("IsPhotoAutoApprovalOn"));
                addPhoto(g, m, m.uid, url, auto || "Leader".equals(g.members.get(m.uid)));
            } else {
                attachments.put(m.id, url + "#_____" + u.filename()); // the app shows the name after "_____"
            }
        }
    }

    private List<Object> groupPhotos(Group g, boolean approved) {
        List<Object> list = new ArrayList<>();
        for (Photo p : photoStore.values()) {
            if (p.gid.equals(g.id) && p.approved == approved) {
                // Inserting at 0 lists the newest photo first.
                list.add(0, photo(p));
            }
        }
        return list;
    }

    private Map<String, Object> photo(Photo p) {
        User u = users.get(p.uid);
        return obj("PhotoId", p.id, "GroupId", p.gid, "MessageId", p.msid, "UserId", p.uid, "Image", p.url,
                "Image2x", p.url, "FirstName", u.first, "LastName", u.last);
    }

    private List<Object> photoList(String msid) {
        List<Object> list = new ArrayList<>();
        for (Photo p : photoStore.values()) {
            // A message shows only its approved photos.
            if (p.msid.equals(msid) && p.approved) {
                list.add(photo(p));
            }
        }
        return list;
    }

    private Object photoCall(String n, StandInServer.Request r, Group g) {
        // auid names the acting member when sent; otherwise uid does.
        String actor = r.get("auid").isEmpty() ? r.get("uid") : r.get("auid");
        if (!g.members.containsKey(actor)) {
            return fail("You are not a member of this group");
        }
        boolean leader = "Leader".equals(g.members.get(actor));
        switch (n) {
            case "group_photos_update_feed": {
                // approve (leaders) or delete (leaders, or the photo's sender) the photos named in pid (csv)
                for (String pid : r.get("pid").split(",")) {
                    Photo p = photoStore.get(pid.trim());
                    if (p == null || !p.gid.equals(g.id)) {
                        return fail("No such photo");
                    }
                    // A non-leader may only delete their own photos.
                    if (!leader && !(r.get("action").equals("delete") && p.uid.equals(actor))) {
                        return fail("Only a leader can do this");
                    }
                }
                for (String pid : r.get("pid").split(",")) {
                    // Only "approve" approves; any other action deletes.
                    if (r.get("action").equals("approve")) {
                        photoStore.get(pid.trim()).approved = true;
                    } else {
                        photoStore.remove(pid.trim());
                    }
                }
                return ok(r.get("action").equals("approve") ? "Photos approved" : "Photos deleted");
            }
            case "group_message_photos_create_feed": {
                // the second and later photos of a message already posted (msid)
                Message m = messages.get(r.get("msid"));
                // Only the message's sender may add photos to it.
                if (m == null || !m.gid.equals(g.id) || !m.uid.equals(actor)) {
                    return fail("No such message");
                }
                keepUploads(g, m, r);
                Map<String, Object> reply = ok("Photo added");
                reply.put("msid", m.id);
                return reply;
            }
            default: { // group_files_list.php: the group's messages that carry a file, newest first
                List<Object> list = new ArrayList<>();
                for (Message m : groupMessages(g.id)) {
                    // Only messages with an attachment are listed; photo messages without one are
                    // not.
                    if (attachments.containsKey(m.id)) {
                        list.add(message(m));
                    }
                }
                Map<String, Object> reply = ok("");
                reply.putAll(counts(g));
                reply.put("messages", list);
                return reply;
            }
        }
    }

    // ---- the app-rating prompt's answers ----

    /** Uids due to be asked for a rating (seed line rating|e-mail), until they answer its first step. */
    private final Set<String> ratingDue = new HashSet<>();

    /** step1: a new rating id for the member (kept in StandInServer.RATINGS); step2 with that id (rid): its second step. */
    private Object rating(StandInServer.Request r, String uid) {
        if (!r.get("step2").isEmpty()) {
            String rid = r.get("rid");
            // The rating id must exist and belong to this user ("uid:…").
            if (!StandInServer.RATINGS.getOrDefault(rid, "").startsWith(uid + ":")) {
                return fail("Unknown rating");
            }
            StandInServer.RATINGS.put(rid, uid + ":step1,step2");
            return ok("Rating saved");
        }
        // The first step stops the rating prompt by clearing ratingDue, and returns a new rating
        // id for step 2.
        ratingDue.remove(uid);
        String rid = id();
        StandInServer.RATINGS.put(rid, uid + ":step1");
        Map<String, Object> m = ok("Rating saved");
        m.put("ratingid", rid);
        return m;
    }
}

package stubs.server;

/*
 * Part of the server stand-in (see StandInServer): the push side of the content and group servers. It keeps the
 * push registrations it receives (c2dmRegisterFeed, the groups' baseGroupsPushRegistrationUrl) and, as the group
 * server does through Firebase, makes a push for each member of a group (but the sender) whose groups login
 * registered a push token when a message, comment or event is posted there, a user joins it, or its leader
 * invites them or changes their role. A push is a data map whose one value is the URL-encoded JSON the app reads
 * (gi = group code, uid = the member, type, badgecount = the member's unread messages, msid, title, msg); it waits
 * here until the Firebase stand-in's caller takes it for its token.
 */

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import static stubs.server.Json.obj;

public final class Pushes {

    /** Push types, the app's Constants.NOTIFICATION_*: joined, a message, a comment, an event, a role, an invitation. */
    static final int GROUP_JOIN = 1;
    static final int MESSAGE = 2;
    static final int COMMENT = 3;
    static final int NEW_EVENT = 4;
    static final int UPDATE_EVENT = 5;
    static final int MEMBER_ROLE_UPDATE = 6;
    static final int EASY_JOIN = 7;

    private static final List<Map<String, String>> REGISTRATIONS = new ArrayList<>();
    /** groups uid → push token */
    private static final Map<String, String> GROUP_TOKENS = new LinkedHashMap<>();
    /** push token → pushes not taken yet */
    private static final Map<String, List<Map<String, String>>> WAITING = new LinkedHashMap<>();

    private Pushes() {
    }

    /** Records one registration: its feed name under "feed" and its parameters. */
    static synchronized void register(StandInServer.Request r) {
        Map<String, String> seen = new LinkedHashMap<>(r.params);
        seen.put("feed", r.name);
        REGISTRATIONS.add(seen);
        if (r.name.equals("baseGroupsPushRegistrationUrl") && !r.get("uid").isEmpty()) {
            GROUP_TOKENS.put(r.get("uid"), r.get("token"));
        }
    }

    /** A push about the group to each of the members but the sender who registered a token. */
    static synchronized void toMembers(String code, Collection<String> members, String sender, int type, String msid,
                                       String title, String text, ToIntFunction<String> unread) {
        for (String uid : members) {
            String token = GROUP_TOKENS.get(uid);
            if (uid.equals(sender) || token == null) {
                continue;
            }
            String json = Json.write(obj("gi", code, "uid", uid, "type", type, "badgecount", unread.applyAsInt(uid),
                    "msid", msid, "title", title, "msg", text));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("message", URLEncoder.encode(json, StandardCharsets.UTF_8));
            WAITING.computeIfAbsent(token, t -> new ArrayList<>()).add(data);
        }
    }

    /** The registrations received so far. */
    public static synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(REGISTRATIONS);
    }

    /** The pushes waiting for the token, which are then no longer waiting. */
    public static synchronized List<Map<String, String>> take(String token) {
        List<Map<String, String>> out = WAITING.remove(token);
        return out == null ? new ArrayList<>() : out;
    }

    static synchronized void clear() {
        REGISTRATIONS.clear();
        GROUP_TOKENS.clear();
        WAITING.clear();
    }
}

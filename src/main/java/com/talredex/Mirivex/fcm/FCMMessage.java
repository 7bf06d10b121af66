package com.talredex.Mirivex.fcm;

/**
 * One push payload value (URL-encoded JSON, read with Gson): the group it is about, the groups
 * user it is meant for, its type, the badge count, the message it is about, and the text to show.
 */
public class FCMMessage {
    private String gi;
    private String uid;
    private int type;
    private int badgecount;
    private String title;
    private String msg;
    private String msid;

    public String getGi() {
        return gi;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getBadgecount() {
        return badgecount;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsid() {
        return msid;
    }
}

/*
 * Holds a response with an int rc, a string rm, a server timestamp as a long and a list of Counts
 * entries from another package. It has only getters and a no-argument constructor, and it is not
 * Parcelable.
 */
package com.mirivex.groupchat.mvp.data;

import java.util.List;

/**
 * Notification counts per instance and the server time.
 */
public class NotificationCountResponse {
    private int rc;
    private String rm;
    private long server_timestamp;
    private List<com.talredex.Mirivex.Notifications.Model.Counts> Counts;

    public NotificationCountResponse() {
    }

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public List<com.talredex.Mirivex.Notifications.Model.Counts> getCounts() {
        return Counts;
    }

}

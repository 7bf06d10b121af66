package com.talredex.Mirivex.Notifications.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications feed as Gson reads it: {"notifications":[Notification...], "counts":[Counts...]},
 * the messages of the selected units and the unread total per unit.
 */
public class NotificationResponse {

    private List<Notification> notifications;
    private ArrayList<Counts> counts;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public ArrayList<Counts> getCounts() {
        return counts;
    }
}

package com.mirivex.groupchat.mvp.data;

import java.util.List;

/**
 * This class used for getting the deleted feeds
 */
public class DeletedMessages extends FeedResult {

    /**
     * Only a getter is declared, so the list stays null until something assigns the field
     * directly.
     */
    private List<String> messages;

    public List<String> getMessages() {
        return messages;
    }
}

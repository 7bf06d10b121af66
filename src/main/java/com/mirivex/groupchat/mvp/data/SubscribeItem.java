/*
 * Wraps one subscribe string as a ListItem; the string is fixed at construction and exposed
 * through a getter.
 */
package com.mirivex.groupchat.mvp.data;

public class SubscribeItem implements ListItem {
    private String subscribe;

    public SubscribeItem(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getSubscribe() {
        return subscribe;
    }

}

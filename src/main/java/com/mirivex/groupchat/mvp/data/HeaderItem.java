/*
 * Holds one header string so it can sit in a ListItem list beside event rows.
 */
package com.mirivex.groupchat.mvp.data;

public class HeaderItem implements ListItem {
    private String header;

    public HeaderItem(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

}

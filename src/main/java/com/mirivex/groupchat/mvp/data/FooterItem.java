/*
 * ListItem that only holds a footer string set at construction.
 */
package com.mirivex.groupchat.mvp.data;

public class FooterItem implements ListItem {
    private String footer;

    public FooterItem(String footer) {
        this.footer = footer;
    }

    public String getFooter() {
        return footer;
    }

}

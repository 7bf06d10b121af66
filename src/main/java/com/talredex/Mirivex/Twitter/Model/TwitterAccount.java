package com.talredex.Mirivex.Twitter.Model;

/**
 * A Twitter account of the module: its name and the URL of its tweets feed.
 */
public class TwitterAccount {

    private String account;
    private String feedURL;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFeedURL() {
        return feedURL;
    }

    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }
}

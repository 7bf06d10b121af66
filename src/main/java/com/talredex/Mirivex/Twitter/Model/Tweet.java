/*
 * Plain holder for one parsed tweet, filled by TweetParser and read by TwitterFeedList's rows and
 * item clicks.
 */
package com.talredex.Mirivex.Twitter.Model;

/**
 * One tweet of a tweets feed: account, text, creation date (as sent) and link.
 */
public class Tweet {

    private String account;
    private String text;
    /**
     * Kept as the raw text from the feed; the rows show it unformatted.
     */
    private String createdAt;
    private String link;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

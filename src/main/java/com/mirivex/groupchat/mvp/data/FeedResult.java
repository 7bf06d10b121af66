package com.mirivex.groupchat.mvp.data;

/**
 * Plain reply of an action: rc 0 = done, 1 = error with the text in rm.
 */
public class FeedResult {
    public int rc;
    public String rm;

    public FeedResult() {
    }

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

}

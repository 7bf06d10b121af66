package com.mirivex.groupchat.security;

/**
 * Token sent with every group and feed request (query or form field "token"), and the hook for
 * resource strings that are kept hidden.
 */
public class FeedSecurity {

    /**
     * The request token. The server compares the "token" parameter with this value.
     */
    public static final String TOKEN = "mirivex-groups";

    public static String getToken() {
        return TOKEN;
    }

    /**
     * Hidden resource strings are handed on as they are; nothing is decoded here.
     */
    public static String decrypt(String value) {
        return value;
    }
}

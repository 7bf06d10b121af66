package com.talredex.Mirivex.Social.Linkedin;

/**
 * LinkedIn OAuth settings: the callback the authorize page returns to (scheme
 * x-oauthflow-u360linkedin, caught by LinkedInLogin's intent filter).
 */
public class LinkedInConfig {

    public static final String OAUTH_CALLBACK_URL = "x-oauthflow-u360linkedin://callback";
}

package com.talredex.Mirivex.Social.Linkedin;

import com.talredex.Mirivex.Social.Model.LinkedinItem;

/**
 * Holds the LinkedIn settings of the social feed while the LinkedIn screens are open.
 */
public class SocialRequests {

    public static LinkedinItem linkedindata;
}

package com.talredex.Mirivex.GlobalShare.Parser;

import com.talredex.Mirivex.GlobalShare.Model.ShareData;

/**
 * Holds the share content of the share feed. Until a share feed has been read, the content is
 * empty.
 */
public class ShareParser {

    private static ShareData shareData = new ShareData();

    public static ShareData getShareData() {
        return shareData;
    }
}

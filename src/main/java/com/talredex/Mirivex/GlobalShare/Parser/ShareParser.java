package com.talredex.Mirivex.GlobalShare.Parser;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.ShareAppData;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;

/**
 * Holds the share content of the share feed. Until a share feed has been read, the content is the
 * app's own share content (the string resources of Common/ShareAppData).
 */
public class ShareParser {

    private static ShareData shareData;

    public static ShareData getShareData() {
        if (shareData == null) {
            shareData = ShareAppData.fromResources(ApplicationController.getContext());
        }
        return shareData;
    }
}

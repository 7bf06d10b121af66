/*
 * Supplies the share dialog with content and enabled channels, taking the share data either from
 * the parsed share feed or from the app's string resources, chosen by the useShareFeed flag.
 */
package com.talredex.Mirivex.Common;

import android.content.Context;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.Parser.ShareParser;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.R;

public class ShareAppData implements ShareDataProvider {

    @Override
    public ShareData getData() {
        Context context = ApplicationController.getContext();
        // When the feed flag is set, the parsed feed data is returned as it is (until a share
        // feed is read, ShareParser holds the string resources below).
        if (context.getResources().getBoolean(R.bool.useShareFeed)) {
            return ShareParser.getShareData();
        }
        return fromResources(context);
    }

    /** The app's own share content, from the string resources. */
    public static ShareData fromResources(Context context) {
        // Each field comes straight from one string resource: the short body goes to the Twitter
        // message, the full body and subject to email.
        ShareData data = new ShareData();
        data.setName(context.getResources().getString(R.string.share_title));
        data.setDescription(context.getResources().getString(R.string.share_description));
        data.setUrlImgThumbnail(context.getResources().getString(R.string.share_thumbnail));
        data.setUrlResource(context.getResources().getString(R.string.share_url_resource));
        data.setTwitterMessage(context.getResources().getString(R.string.bodyShort));
        data.setEmailBody(context.getResources().getString(R.string.body));
        data.setEmailSubject(context.getResources().getString(R.string.subject));
        return data;
    }

    /**
     * All four share channels are always enabled for the app's own share data.
     */
    @Override
    public boolean isFacebookEnabled() {
        return true;
    }

    @Override
    public boolean isTwitterEnabled() {
        return true;
    }

    @Override
    public boolean isSMSEnabled() {
        return true;
    }

    @Override
    public boolean isEmailEnabled() {
        return true;
    }

    @Override
    public String getDialogTitle() {
        // Read through the application context on each call, not cached.
        return ApplicationController.getContext().getResources()
                .getString(R.string.shareAppTitle);
    }
}

/*
 * Supplies share content and channel switches to the share feature: email, SMS and Twitter are on
 * and Facebook is off. getData either passes through the data set from outside or, when the
 * useShareFeed flag is off, builds a default ShareData from string resources.
 */
package com.mirivex.groupchat.dependency.Common;

import android.content.Context;

import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.R;

public class ShareAppData implements ShareDataProvider {
    private final Context context;
    /**
     * Only the two-argument constructor sets this from the shareAppTitle resource. With the
     * one-argument constructor, getDialogTitle returns null until setDialogTitle is called.
     */
    private String mTitle;
    private ShareData data;

    public ShareAppData(Context context) {
        this.context = context;
    }

    public ShareAppData(Context context, ShareData data) {
        this.context = context;
        this.data = data;
        mTitle = context.getResources().getString(R.string.shareAppTitle);
    }

    public void setShareData(ShareData data) {
        this.data = data;
    }

    @Override
    public ShareData getData() {
        // With the feed flag on, data is returned as given and is null if it was never set.
        if(context.getResources().getBoolean(R.bool.useShareFeed)) {
            return data;
        } else {
            // The default is built once and cached in data, so later calls return that same
            // object. Data set earlier through a constructor or setShareData is returned
            // unchanged.
            if(data == null) {
                data = new ShareData();
                data.setName(context.getResources().getString(R.string.share_title));
                data.setDescription(context.getResources().getString(R.string.share_description));
                data.setUrlImgThumbnail(context.getResources().getString(R.string.share_thumbnail));
                data.setUrlResource(context.getResources().getString(R.string.share_url_resource));

                data.setTwitterMessage(context.getResources().getString(R.string.bodyShort));
                data.setEmailBody(context.getResources().getString(R.string.body));
                data.setEmailSubject(context.getResources().getString(R.string.subject));
            }
            return data;
        }
    }

    @Override
    public String getDialogTitle() {
        return mTitle;
    }

    public void setDialogTitle(String title) {
        mTitle = title;
    }

    @Override
    public boolean isEmailEnabled() {
        return true;
    }

    @Override
    public boolean isFacebookEnabled() {
        return false;
    }

    @Override
    public boolean isSMSEnabled() {
        return true;
    }

    @Override
    public boolean isTwitterEnabled() {
        return true;
    }

}

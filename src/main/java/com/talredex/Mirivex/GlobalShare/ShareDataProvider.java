package com.talredex.Mirivex.GlobalShare;

import com.talredex.Mirivex.GlobalShare.Model.ShareData;

/**
 * What a screen hands to ShareDialog: the content to share and which channels to offer.
 */
public interface ShareDataProvider {
    ShareData getData();

    boolean isFacebookEnabled();

    boolean isTwitterEnabled();

    boolean isEmailEnabled();

    boolean isSMSEnabled();

    String getDialogTitle();
}

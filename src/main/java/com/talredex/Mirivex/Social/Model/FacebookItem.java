/*
 * Holds one Facebook page entry of the social feed as seven strings, and makes it Parcelable so it
 * can travel in Intents and Bundles. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.talredex.Mirivex.Social.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Facebook page of the social feed (FACEBOOK element), per school in district mode.
 */
public class FacebookItem implements Parcelable {

    private String schoolId;
    private String schoolName;
    private String url;
    private String userName;
    private String userId;
    private String pageName;
    private String pageId;

    /**
     * No-argument constructor for code that fills the item through its setters.
     */
    public FacebookItem() {
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Reads the seven strings back in write order. A field added, removed or moved in one method
     * must be matched in the other, or every later field lands in the wrong slot. Null strings
     * survive the round trip, because Parcel writes and reads null strings.
     */
    protected FacebookItem(Parcel in) {
        schoolId = in.readString();
        schoolName = in.readString();
        url = in.readString();
        userName = in.readString();
        userId = in.readString();
        pageName = in.readString();
        pageId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(schoolId);
        out.writeString(schoolName);
        out.writeString(url);
        out.writeString(userName);
        out.writeString(userId);
        out.writeString(pageName);
        out.writeString(pageId);
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild items, for example when SocialFeedData reads its typed Facebook
     * list.
     */
    public static final Parcelable.Creator<FacebookItem> CREATOR = new Parcelable.Creator<FacebookItem>() {
        @Override
        public FacebookItem createFromParcel(Parcel in) {
            return new FacebookItem(in);
        }

        @Override
        public FacebookItem[] newArray(int size) {
            return new FacebookItem[size];
        }
    };
}

/*
 * Groups the social feed's list of Facebook pages with its single LinkedIn item and parcels both
 * together. Facebook items accumulate in insertion order. Inserting a LinkedIn item replaces the
 * previous one, so the last one inserted wins.
 */
package com.talredex.Mirivex.Social.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The social feed: the Facebook pages (one per school) and the LinkedIn settings (the last
 * LINKEDIN element, or null when the feed has none).
 */
public class SocialFeedData implements Parcelable {

    /**
     * Created empty so the parcel constructor can fill it directly. getFaceBookData returns this
     * same list, so changes made through it alter the feed.
     */
    private ArrayList<FacebookItem> faceBookData = new ArrayList<>();
    private LinkedinItem linkedInData;

    public SocialFeedData() {
    }

    public void insertFbItem(FacebookItem item) {
        faceBookData.add(item);
    }

    public void insertLinkedInItem(LinkedinItem item) {
        linkedInData = item;
    }

    public ArrayList<FacebookItem> getFaceBookData() {
        return faceBookData;
    }

    public LinkedinItem getLinkedInData() {
        return linkedInData;
    }

    /**
     * Reads in the order written: first the typed Facebook list into the existing empty list, then
     * the LinkedIn item, which comes back null if null was written.
     */
    protected SocialFeedData(Parcel in) {
        in.readTypedList(faceBookData, FacebookItem.CREATOR);
        linkedInData = in.readParcelable(LinkedinItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(faceBookData);
        out.writeParcelable(linkedInData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SocialFeedData> CREATOR = new Parcelable.Creator<SocialFeedData>() {
        @Override
        public SocialFeedData createFromParcel(Parcel in) {
            return new SocialFeedData(in);
        }

        @Override
        public SocialFeedData[] newArray(int size) {
            return new SocialFeedData[size];
        }
    };
}

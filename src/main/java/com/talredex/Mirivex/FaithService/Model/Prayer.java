/*
 * Prayer data that is a Parcelable with two strings. Unlike the other FaithService models here, it
 * has setters, so a Prayer can also be filled in by code rather than only by Gson.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A prayer: its title and text (HTML).
 */
public class Prayer implements Parcelable {

    private String title;
    /**
     * Holds HTML, so it needs HTML rendering rather than plain setText.
     */
    private String prayerText;

    public Prayer() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrayerText() {
        return prayerText;
    }

    public void setPrayerText(String prayerText) {
        this.prayerText = prayerText;
    }

    /**
     * The order must match writeToParcel: title first, then prayerText.
     */
    protected Prayer(Parcel in) {
        title = in.readString();
        prayerText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(prayerText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Prayer> CREATOR = new Parcelable.Creator<Prayer>() {
        @Override
        public Prayer createFromParcel(Parcel in) {
            return new Prayer(in);
        }

        @Override
        public Prayer[] newArray(int size) {
            return new Prayer[size];
        }
    };
}

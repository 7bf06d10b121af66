/*
 * Reading data that crosses screens as a Parcelable. Its three strings go into and come out of the
 * parcel in one fixed order.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A daily reading: title, full text (HTML) and a short text for the list (HTML).
 */
public class Reading implements Parcelable {

    private String title;
    private String prayerText;
    /**
     * The short text is a separate field from the feed, not something cut from prayerText here.
     */
    private String prayerShortText;

    public Reading() {
    }

    public String getTitle() {
        return title;
    }

    public String getPrayerText() {
        return prayerText;
    }

    public String getPrayerShortText() {
        return prayerShortText;
    }

    /**
     * Reads title, prayerText and prayerShortText in the same order writeToParcel writes them. Any
     * change must be made on both sides.
     */
    protected Reading(Parcel in) {
        title = in.readString();
        prayerText = in.readString();
        prayerShortText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(prayerText);
        out.writeString(prayerShortText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Reading> CREATOR = new Parcelable.Creator<Reading>() {
        @Override
        public Reading createFromParcel(Parcel in) {
            return new Reading(in);
        }

        @Override
        public Reading[] newArray(int size) {
            return new Reading[size];
        }
    };
}

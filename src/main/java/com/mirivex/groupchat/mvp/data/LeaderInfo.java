/*
 * Holds a leader's user id, first and last name, email and photo, all as strings, and parcels them
 * in declaration order. The Parcel constructor must read the five strings in the same order
 * writeToParcel writes them. Because all five share one type, a swapped pair would silently put
 * the last name into FirstName.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The leader who runs a group.
 */
public class LeaderInfo implements Parcelable {
    private String UserId;
    private String FirstName;
    private String LastName;
    private String Email;
    private String mPhoto;

    /**
     * Leaves all five strings null; the class has no setters.
     */
    public LeaderInfo() {
    }

    protected LeaderInfo(Parcel in) {
        UserId = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Email = in.readString();
        mPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Email);
        dest.writeString(mPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeaderInfo> CREATOR = new Creator<LeaderInfo>() {
        @Override
        public LeaderInfo createFromParcel(Parcel in) {
            return new LeaderInfo(in);
        }

        @Override
        public LeaderInfo[] newArray(int size) {
            return new LeaderInfo[size];
        }
    };

    public String getUserId() {
        return UserId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getEmail() {
        return Email;
    }

    public String getmPhoto() {
        return mPhoto;
    }

}

/*
 * Pairs a waiting count and its label, both Strings, with a list of UserInfo entries, and can be
 * passed between Android components as a Parcel. The Parcel constructor reads WaitCount and then
 * WaitLable, matching the two writeString calls in writeToParcel. The list is reached through its
 * getter and setter.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WaitData implements Parcelable {

    private String WaitCount;
    private String WaitLable;
    private List<UserInfo> userinfo;
    public static final Parcelable.Creator<WaitData> CREATOR = new Creator<WaitData>() {
        @Override
        public WaitData createFromParcel(Parcel parcel) {
            return new WaitData(parcel);
        }

        @Override
        public WaitData[] newArray(int i) {
            return new WaitData[i];
        }
    };

    public WaitData()
    {

    }
    /**
     * The order must match writeToParcel: WaitCount first, then WaitLable. Swapping them would
     * exchange the two values.
     */
    public WaitData(Parcel parcel)
    {
        WaitCount=parcel.readString();
        WaitLable=parcel.readString();
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(WaitCount);
        parcel.writeString(WaitLable);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


    public String getWaitCount() {
        return WaitCount;
    }

    public void setWaitCount(String waitCount) {
        WaitCount = waitCount;
    }

    public String getWaitLable() {
        return WaitLable;
    }

    public void setWaitLable(String waitLable) {
        WaitLable = waitLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }
}

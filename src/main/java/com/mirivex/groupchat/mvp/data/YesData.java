/*
 * Keeps the members who gave this answer, with a count and a label stored as strings, not numbers.
 * Parceling writes the count, the label and then the UserInfo list, and the Parcel constructor
 * must read them in that same order. The setters replace values in place without copying the list.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Members who answered this way, with their count and label.
 */
public class YesData implements Parcelable {
    private String YesCount;
    private String YesLable;
    /**
     * Has the same UserInfo list shape as NoData and UnknownData and is rebuilt through
     * UserInfo.CREATOR.
     */
    private List<UserInfo> userinfo;

    public YesData() {
    }

    protected YesData(Parcel in) {
        YesCount = in.readString();
        YesLable = in.readString();
        userinfo = in.createTypedArrayList(UserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(YesCount);
        dest.writeString(YesLable);
        dest.writeTypedList(userinfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YesData> CREATOR = new Creator<YesData>() {
        @Override
        public YesData createFromParcel(Parcel in) {
            return new YesData(in);
        }

        @Override
        public YesData[] newArray(int size) {
            return new YesData[size];
        }
    };

    public String getYesCount() {
        return YesCount;
    }

    public void setYesCount(String yesCount) {
        this.YesCount = yesCount;
    }

    public String getYesLable() {
        return YesLable;
    }

    public void setYesLable(String yesLable) {
        this.YesLable = yesLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }

}

/*
 * Holds the count and label, as text, of members who gave this answer, plus those members as
 * UserInfo entries. It matches YesData and NoData field for field and differs only in names. It
 * parcels the count, the label and then the list, and reads them back in the same order; setters
 * allow each part to be replaced.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Members who answered this way, with their count and label.
 */
public class UnknownData implements Parcelable {
    private String UnknownCount;
    private String UnknownLable;
    private List<UserInfo> userinfo;

    public UnknownData() {
    }

    protected UnknownData(Parcel in) {
        UnknownCount = in.readString();
        UnknownLable = in.readString();
        // UserInfo.CREATOR rebuilds each entry. A list written as null is read back as null, so
        // code that iterates it may need a null check.
        userinfo = in.createTypedArrayList(UserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UnknownCount);
        dest.writeString(UnknownLable);
        dest.writeTypedList(userinfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnknownData> CREATOR = new Creator<UnknownData>() {
        @Override
        public UnknownData createFromParcel(Parcel in) {
            return new UnknownData(in);
        }

        @Override
        public UnknownData[] newArray(int size) {
            return new UnknownData[size];
        }
    };

    public String getUnknownCount() {
        return UnknownCount;
    }

    public void setUnknownCount(String unknownCount) {
        this.UnknownCount = unknownCount;
    }

    public String getUnknownLable() {
        return UnknownLable;
    }

    public void setUnknownLable(String unknownLable) {
        this.UnknownLable = unknownLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }

}

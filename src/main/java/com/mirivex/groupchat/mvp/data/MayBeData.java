/*
 * Holds a count and a label, both as strings, plus the UserInfo list they go with, and parcels all
 * three in declaration order. Nothing here keeps MaybeCount equal to userinfo.size(), so a caller
 * that changes the list has to update the count separately.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Members who answered this way, with their count and label.
 */
public class MayBeData implements Parcelable {
    private String MaybeCount;
    private String MaybeLable;
    private List<UserInfo> userinfo;

    public MayBeData() {
    }

    protected MayBeData(Parcel in) {
        MaybeCount = in.readString();
        MaybeLable = in.readString();
        // Each UserInfo is rebuilt through UserInfo.CREATOR; a null list written by writeTypedList
        // reads back as null.
        userinfo = in.createTypedArrayList(UserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MaybeCount);
        dest.writeString(MaybeLable);
        dest.writeTypedList(userinfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MayBeData> CREATOR = new Creator<MayBeData>() {
        @Override
        public MayBeData createFromParcel(Parcel in) {
            return new MayBeData(in);
        }

        @Override
        public MayBeData[] newArray(int size) {
            return new MayBeData[size];
        }
    };

    public String getMaybeCount() {
        return MaybeCount;
    }

    public void setMaybeCount(String maybeCount) {
        this.MaybeCount = maybeCount;
    }

    public String getMaybeLable() {
        return MaybeLable;
    }

    public void setMaybeLable(String maybeLable) {
        this.MaybeLable = maybeLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getUserinfo.
     */
    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }

}

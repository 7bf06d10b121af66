/*
 * Groups the members who gave one kind of answer: a count and a label, both as text, and the list
 * of those members as UserInfo entries. It is Parcelable, writing the count, the label and then
 * the list, and reading them back in that order. Its setters let the count, label and list be
 * replaced after it is built.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Members who answered this way, with their count and label.
 */
public class NoData implements Parcelable {
    private String NoCount;
    private String NoLable;
    private List<UserInfo> userinfo;

    public NoData() {
    }

    protected NoData(Parcel in) {
        NoCount = in.readString();
        NoLable = in.readString();
        // Rebuilds each member with UserInfo.CREATOR; a list written as null stays null.
        userinfo = in.createTypedArrayList(UserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(NoCount);
        dest.writeString(NoLable);
        dest.writeTypedList(userinfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoData> CREATOR = new Creator<NoData>() {
        @Override
        public NoData createFromParcel(Parcel in) {
            return new NoData(in);
        }

        @Override
        public NoData[] newArray(int size) {
            return new NoData[size];
        }
    };

    public String getNoCount() {
        return NoCount;
    }

    public void setNoCount(String noCount) {
        this.NoCount = noCount;
    }

    public String getNoLable() {
        return NoLable;
    }

    public void setNoLable(String noLable) {
        this.NoLable = noLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }

}

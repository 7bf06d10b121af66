/*
 * Holds a list of image URL strings together with an int and a string, and carries them through an
 * Android Parcel, reading rc, rm and the list in the order writeToParcel wrote them.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Default icon or wallpaper image URLs.
 */
public class GroupImages implements Parcelable {
    private int rc;
    private String rm;
    private List<String> result;

    public GroupImages() {
    }

    protected GroupImages(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        // createStringArrayList returns null when a null list was written, so result can be null
        // after parcelling.
        result = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeStringList(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupImages> CREATOR = new Creator<GroupImages>() {
        @Override
        public GroupImages createFromParcel(Parcel in) {
            return new GroupImages(in);
        }

        @Override
        public GroupImages[] newArray(int size) {
            return new GroupImages[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public List<String> getResult() {
        return result;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setResult(List<String> result) {
        this.result = result;
    }

}

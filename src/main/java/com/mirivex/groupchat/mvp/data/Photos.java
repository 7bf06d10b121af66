/*
 * Describes one photo: its own id, the group and message it belongs to, the uploader's id and
 * name, and two image strings, Image and Image2x. Every field is a String, parceled with
 * writeString in declaration order and read back in that same order. The class has no setters, so
 * getters are the only way to get values out.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a group, with the message it came with.
 */
public class Photos implements Parcelable {
    private String PhotoId;
    private String GroupId;
    private String MessageId;
    private String UserId;
    private String Image;
    private String Image2x;
    private String FirstName;
    private String LastName;

    public Photos() {
    }

    /**
     * The eight readString calls match the eight writeString calls one for one. Messages and
     * PhotosResponse both rebuild their photo lists through this constructor via CREATOR, so a
     * change here affects both.
     */
    protected Photos(Parcel in) {
        PhotoId = in.readString();
        GroupId = in.readString();
        MessageId = in.readString();
        UserId = in.readString();
        Image = in.readString();
        Image2x = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PhotoId);
        dest.writeString(GroupId);
        dest.writeString(MessageId);
        dest.writeString(UserId);
        dest.writeString(Image);
        dest.writeString(Image2x);
        dest.writeString(FirstName);
        dest.writeString(LastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photos> CREATOR = new Creator<Photos>() {
        @Override
        public Photos createFromParcel(Parcel in) {
            return new Photos(in);
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };

    public String getPhotoId() {
        return PhotoId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getImage() {
        return Image;
    }

    public String getImage2x() {
        return Image2x;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

}

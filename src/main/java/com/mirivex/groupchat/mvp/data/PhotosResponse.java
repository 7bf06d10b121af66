/*
 * Holds a list of group photos together with int counts for the group's events, photos, members
 * and messages, plus an unapproved-photo count kept as text, a server timestamp string, an int rc
 * and a string rm. It is Parcelable and nests the Photos list, so its own write and read order
 * must agree, and Photos must keep its order too.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * Photo list of a group with the group's counts.
 */
public class PhotosResponse implements Parcelable {
    private int rc;
    private String rm;
    /**
     * Declared as ArrayList, which is the type createTypedArrayList returns, so no conversion is
     * needed when unparceling.
     */
    private ArrayList<Photos> photos;
    /**
     * A String here, while NotificationCountResponse keeps its server timestamp as a long.
     */
    private String server_timestamp;
    private String UnApprovedPhotoCount;
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;

    public PhotosResponse() {
    }

    protected PhotosResponse(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        // The list sits between rm and server_timestamp in both directions. Moving it on one side
        // only would misread every later field.
        photos = in.createTypedArrayList(Photos.CREATOR);
        server_timestamp = in.readString();
        UnApprovedPhotoCount = in.readString();
        EventsCount = in.readInt();
        PhotosCount = in.readInt();
        MembersCount = in.readInt();
        MessagesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeTypedList(photos);
        dest.writeString(server_timestamp);
        dest.writeString(UnApprovedPhotoCount);
        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotosResponse> CREATOR = new Creator<PhotosResponse>() {
        @Override
        public PhotosResponse createFromParcel(Parcel in) {
            return new PhotosResponse(in);
        }

        @Override
        public PhotosResponse[] newArray(int size) {
            return new PhotosResponse[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public String getUnApprovedPhotoCount() {
        return UnApprovedPhotoCount;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

}

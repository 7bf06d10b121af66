/*
 * Data for one notification: ids, title, message, sender first name, two photo strings, a list of
 * Photos, a photo count, a long creation timestamp and a url. It is Parcelable, so the adapter can
 * pass a whole item to NotificationDetails as an Intent extra, and CREATOR rebuilds it from the
 * Parcel on the other side.
 */
package com.talredex.Mirivex.Notifications.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirivex.groupchat.mvp.data.Photos;

import java.util.List;

public class Notification implements Parcelable {
    private String messageId;
    private String InstanceId;
    private String title;
    private String message;
    private String completedOn;
    private String FirstName;
    /**
     * mPhoto is the string the adapter hands to Glide for the row's circular icon.
     */
    private String mPhoto;
    private String mPhoto2x;
    private List<Photos> PhotoList;
    /**
     * Set on its own and not derived from PhotoList's size, so the two values can differ.
     */
    private int PhotoCount;
    /**
     * The adapter passes this value unchanged to DateTimeUtils.formatTimeOrDate for the row's time
     * label.
     */
    private long CreatedOnTimeStamp;
    private String url;

    public Notification() { }

    /**
     * Each field is read in the same order and with the same type (string, typed list, int, long)
     * that writeToParcel uses; one mismatch shifts every value that follows.
     */
    protected Notification(Parcel in) {
        messageId = in.readString();
        InstanceId = in.readString();
        title = in.readString();
        message = in.readString();
        completedOn = in.readString();
        FirstName = in.readString();
        mPhoto = in.readString();
        mPhoto2x = in.readString();
        // createTypedArrayList needs the Photos creator to rebuild each element, and a list that
        // writeTypedList wrote as null comes back as null rather than as an empty list.
        PhotoList = in.createTypedArrayList(Photos.CREATOR);
        PhotoCount = in.readInt();
        CreatedOnTimeStamp = in.readLong();
        url = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String instanceId) {
        InstanceId = instanceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCompletedOn() {
        return completedOn;
    }

    public void setCompletedOn(String completedOn) {
        this.completedOn = completedOn;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getPhoto2x() {
        return mPhoto2x;
    }

    public void setPhoto2x(String photo2x) {
        mPhoto2x = photo2x;
    }

    public List<Photos> getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(List<Photos> photoList) {
        PhotoList = photoList;
    }

    public int getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        PhotoCount = photoCount;
    }

    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public void setCreatedOnTimeStamp(long createdOnTimeStamp) {
        CreatedOnTimeStamp = createdOnTimeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(messageId);
        parcel.writeString(InstanceId);
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(completedOn);
        parcel.writeString(FirstName);
        parcel.writeString(mPhoto);
        parcel.writeString(mPhoto2x);
        // The typed list, the int and the long must stay at these positions to match the
        // constructor's reads.
        parcel.writeTypedList(PhotoList);
        parcel.writeInt(PhotoCount);
        parcel.writeLong(CreatedOnTimeStamp);
        parcel.writeString(url);
    }
}

/*
 * Carries one page of messages together with the group's counters and the rc/rm pair, and moves
 * them between Android components as a Parcel. A Parcel holds values by position only, so
 * writeToParcel and the Parcel constructor must visit the same fields in the same order. CREATOR
 * is how the framework rebuilds an instance through that constructor. The getters and setters only
 * read and replace fields and do no checking.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable holder for a page of messages plus group counters. Its parcel layout is the nine
 * scalar fields in writeToParcel, in that order, then the messages.
 */
public class MessagesList implements Parcelable {

    /**
     * Written last, after the nine scalars. A null list is written as a null marker and comes back
     * null, not as an empty list.
     */
    private List<Messages> messages;
    private String LatestCommentMsgId;
    /**
     * The pending counts are Strings, unlike the int counters below. They travel with writeString
     * and may be null after a round trip.
     */
    private String UnApprovePhotoCount;
    private String UnApproveMemberCount;
    private int rc;
    private String rm;
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;


    public MessagesList()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, an int, a string, four ints,
     * then the list. Swapping any two reads misaligns that value and every later one. For example,
     * reading EventsCount before rm would read the wrong slot for both.
     */
    public MessagesList(Parcel parcel)
    {
        LatestCommentMsgId=parcel.readString();
        UnApprovePhotoCount=parcel.readString();
        UnApproveMemberCount=parcel.readString();
        rc=parcel.readInt();
        rm=parcel.readString();
        EventsCount=parcel.readInt();
        PhotosCount=parcel.readInt();
        MembersCount=parcel.readInt();
        MessagesCount=parcel.readInt();
        // Each element is rebuilt through Messages.CREATOR, matching the writeTypedList call that
        // produced it.
        messages=parcel.createTypedArrayList(Messages.CREATOR);
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(LatestCommentMsgId);
        parcel.writeString(UnApprovePhotoCount);
        parcel.writeString(UnApproveMemberCount);
        parcel.writeInt(rc);
        parcel.writeString(rm);
        parcel.writeInt(EventsCount);
        parcel.writeInt(PhotosCount);
        parcel.writeInt(MembersCount);
        parcel.writeInt(MessagesCount);
        parcel.writeTypedList(messages);
    }
    /**
     * The framework looks up this public static field named CREATOR to rebuild instances.
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static Creator<MessagesList> CREATOR=new Creator<MessagesList>() {
        @Override
        public MessagesList createFromParcel(Parcel parcel) {
            return new MessagesList(parcel);
        }

        @Override
        public MessagesList[] newArray(int i) {
            // Returns an array of the requested size with every slot null.
            return new MessagesList[i];
        }
    };

    public List<Messages> getMessages() {
        return messages;
    }

    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }

    public String getLatestCommentMsgId() {
        return LatestCommentMsgId;
    }

    public void setLatestCommentMsgId(String latestCommentMsgId) {
        LatestCommentMsgId = latestCommentMsgId;
    }

    public String getUnApprovePhotoCount() {
        return UnApprovePhotoCount;
    }

    public void setUnApprovePhotoCount(String unApprovePhotoCount) {
        UnApprovePhotoCount = unApprovePhotoCount;
    }

    public String getUnApproveMemberCount() {
        return UnApproveMemberCount;
    }


    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public void setEventsCount(int eventsCount) {
        EventsCount = eventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    public void setPhotosCount(int photosCount) {
        PhotosCount = photosCount;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public void setMembersCount(int membersCount) {
        MembersCount = membersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        MessagesCount = messagesCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


}

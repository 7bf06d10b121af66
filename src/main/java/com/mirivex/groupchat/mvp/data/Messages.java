/*
 * Holds one group message as it is passed between screens. It carries ids linking it to its group,
 * author, parent and root message, the text and author details, flags kept as strings, timestamps,
 * attachment and map data, a photo list, an optional question with four options and its replies,
 * two kinds of comment lists, and like data. As a Parcelable it writes scalars with writeString,
 * writeInt or writeLong, lists with writeTypedList and the replies object with writeParcelable,
 * and the Parcel constructor reads them back in the same sequence. Setters exist only for the
 * three ids, the group comments and their total, TotalLikes and EmojiId.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * One group message. MsgSortingTimeStamp and CreatedOnTimeStamp are in seconds.
 */
public class Messages implements Parcelable {
    private String MessageId;
    private String GroupId;
    private String UserId;
    private String ParentMessageId;
    private String RootMessageId;
    private String Message;
    private String FirstName;
    private String LastName;
    private String mPhoto;
    private String mPhoto2x;
    /**
     * IsModified, IsDirectMessage, IsMarkedImportant and IsScheduleOn are Strings, not booleans,
     * so they are parceled as text and any check on them is a string comparison.
     */
    private String IsModified;
    private String IsDirectMessage;
    private int DirectMessageCount;
    /**
     * Both timestamps are long, so a seconds value above Integer.MAX_VALUE (2147483647) still
     * fits. They use writeLong/readLong back to back, and that pairing must stay in the same order
     * on both sides.
     */
    private long MsgSortingTimeStamp;
    private long CreatedOnTimeStamp;
    private String ModifiedOn;
    private String IsMarkedImportant;
    private String IsScheduleOn;
    private String ScheduleTime;
    private String Attachment;
    private String AttachmentTypeLabel;
    private String Address;
    private String Location;
    /**
     * Latitude and Longitude are text, so any numeric use has to parse them first.
     */
    private String Latitude;
    private String Longitude;
    private String MapType;
    /**
     * Each element is rebuilt with Photos.CREATOR when the message is unparceled.
     */
    private List<Photos> PhotoList;
    private String Question;
    private String Option1;
    private String Option2;
    private String Option3;
    private String Option4;
    /**
     * A single nested object, written with writeParcelable so that its class name is recorded and
     * a null value is allowed.
     */
    private McqReplies mcqreplies;
    /**
     * There are two separate comment lists. comments holds MessageComments answers, while
     * grpmsgcomments holds Comments entries together with grpmsgcommentstotal. Nothing here keeps
     * that total equal to the list size.
     */
    private List<MessageComments> comments;
    private List<Comments> grpmsgcomments;
    private int grpmsgcommentstotal;
    private String TotalLikes;
    private String EmojiId;
    private String MsgAdmin;

    public Messages() {
    }

    /**
     * Reads every field in the order writeToParcel writes it. Adding or removing a read on one
     * side only misaligns all later reads; a missing readString before DirectMessageCount, for
     * example, would make readInt consume string data.
     */
    protected Messages(Parcel in) {
        MessageId = in.readString();
        GroupId = in.readString();
        UserId = in.readString();
        ParentMessageId = in.readString();
        RootMessageId = in.readString();
        Message = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        mPhoto = in.readString();
        mPhoto2x = in.readString();
        IsModified = in.readString();
        IsDirectMessage = in.readString();
        DirectMessageCount = in.readInt();
        MsgSortingTimeStamp = in.readLong();
        CreatedOnTimeStamp = in.readLong();
        ModifiedOn = in.readString();
        IsMarkedImportant = in.readString();
        IsScheduleOn = in.readString();
        ScheduleTime = in.readString();
        Attachment = in.readString();
        AttachmentTypeLabel = in.readString();
        Address = in.readString();
        Location = in.readString();
        Latitude = in.readString();
        Longitude = in.readString();
        MapType = in.readString();
        PhotoList = in.createTypedArrayList(Photos.CREATOR);
        Question = in.readString();
        Option1 = in.readString();
        Option2 = in.readString();
        Option3 = in.readString();
        Option4 = in.readString();
        // Passing McqReplies' class loader lets the platform instantiate the class name stored by
        // writeParcelable. A null written there reads back as null.
        mcqreplies = in.readParcelable(McqReplies.class.getClassLoader());
        // Each createTypedArrayList needs the same element CREATOR whose type writeTypedList
        // wrote. A null list is written as -1 and read back as null, not as an empty list.
        comments = in.createTypedArrayList(MessageComments.CREATOR);
        grpmsgcomments = in.createTypedArrayList(Comments.CREATOR);
        grpmsgcommentstotal = in.readInt();
        TotalLikes = in.readString();
        EmojiId = in.readString();
        MsgAdmin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageId);
        dest.writeString(GroupId);
        dest.writeString(UserId);
        dest.writeString(ParentMessageId);
        dest.writeString(RootMessageId);
        dest.writeString(Message);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(mPhoto);
        dest.writeString(mPhoto2x);
        dest.writeString(IsModified);
        dest.writeString(IsDirectMessage);
        dest.writeInt(DirectMessageCount);
        dest.writeLong(MsgSortingTimeStamp);
        dest.writeLong(CreatedOnTimeStamp);
        dest.writeString(ModifiedOn);
        dest.writeString(IsMarkedImportant);
        dest.writeString(IsScheduleOn);
        dest.writeString(ScheduleTime);
        dest.writeString(Attachment);
        dest.writeString(AttachmentTypeLabel);
        dest.writeString(Address);
        dest.writeString(Location);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeString(MapType);
        dest.writeTypedList(PhotoList);
        dest.writeString(Question);
        dest.writeString(Option1);
        dest.writeString(Option2);
        dest.writeString(Option3);
        dest.writeString(Option4);
        // flags are passed through to the nested object, so a PARCELABLE_WRITE_RETURN_VALUE
        // context reaches McqReplies as well.
        dest.writeParcelable(mcqreplies, flags);
        dest.writeTypedList(comments);
        // The order comments, then grpmsgcomments, then the total mirrors the reads. The two lists
        // have different element types, so swapping them would feed one CREATOR the other's data.
        dest.writeTypedList(grpmsgcomments);
        dest.writeInt(grpmsgcommentstotal);
        dest.writeString(TotalLikes);
        dest.writeString(EmojiId);
        dest.writeString(MsgAdmin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        this.MessageId = messageId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        this.GroupId = groupId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getParentMessageId() {
        return ParentMessageId;
    }

    public String getRootMessageId() {
        return RootMessageId;
    }

    public String getMessage() {
        return Message;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    public String getmPhoto2x() {
        return mPhoto2x;
    }

    public String getIsModified() {
        return IsModified;
    }

    public String getIsDirectMessage() {
        return IsDirectMessage;
    }

    public int getDirectMessageCount() {
        return DirectMessageCount;
    }

    public long getMsgSortingTimeStamp() {
        return MsgSortingTimeStamp;
    }

    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public String getIsMarkedImportant() {
        return IsMarkedImportant;
    }

    public String getIsScheduleOn() {
        return IsScheduleOn;
    }

    public String getScheduleTime() {
        return ScheduleTime;
    }

    public String getAttachment() {
        return Attachment;
    }

    public String getAttachmentTypeLabel() {
        return AttachmentTypeLabel;
    }

    public String getAddress() {
        return Address;
    }

    public String getLocation() {
        return Location;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMapType() {
        return MapType;
    }

    public List<Photos> getPhotoList() {
        return PhotoList;
    }

    public String getQuestion() {
        return Question;
    }

    public String getOption1() {
        return Option1;
    }

    public String getOption2() {
        return Option2;
    }

    public String getOption3() {
        return Option3;
    }

    public String getOption4() {
        return Option4;
    }

    public McqReplies getMcqreplies() {
        return mcqreplies;
    }

    public List<MessageComments> getComments() {
        return comments;
    }

    public List<Comments> getGrpmsgcomments() {
        return grpmsgcomments;
    }

    /**
     * Replaces the list reference without copying it and without touching grpmsgcommentstotal.
     * When the list changes, the total has to be updated separately.
     */
    public void setGrpmsgcomments(List<Comments> grpmsgcomments) {
        this.grpmsgcomments = grpmsgcomments;
    }

    public int getGrpmsgcommentstotal() {
        return grpmsgcommentstotal;
    }

    public void setGrpmsgcommentstotal(int grpmsgcommentstotal) {
        this.grpmsgcommentstotal = grpmsgcommentstotal;
    }

    public String getTotalLikes() {
        return TotalLikes;
    }

    /**
     * TotalLikes is a String, so any counting has to parse it and format the result back.
     */
    public void setTotalLikes(String totalLikes) {
        this.TotalLikes = totalLikes;
    }

    public String getEmojiId() {
        return EmojiId;
    }

    public void setEmojiId(String emojiId) {
        this.EmojiId = emojiId;
    }

    public String getMsgAdmin() {
        return MsgAdmin;
    }

}

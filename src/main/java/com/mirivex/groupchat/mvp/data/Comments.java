/*
 * Parcelable record of one comment on a group message: ids for the comment, user, group and
 * message, the text and an alias form, read, modified and inactive flags, raw and display
 * timestamps, author name and photo fields, a photo-approval marker and a list of attached Photos.
 * The Parcel constructor and writeToParcel move the same 23 values in the same order, and CREATOR
 * rebuilds instances from that stream. Most values are kept as strings, including flags and the
 * sort order; only CreatedOnTimeStamp is numeric.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Comments implements Parcelable {

    private String MessageCommentId;
    private String UserId;
    private String GroupId;
    private String MessageId;
    private String iServGuid;
    private String Comment;
    /**
     * IsRead, Inactive and IsModified are typed as String, so any text, including null, passes
     * through the Parcel unchanged.
     */
    private String IsRead;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    /**
     * A String, so if compared as text "10" sorts before "9".
     */
    private String SortOrder;
    private String Photo;
    private String FirstName;
    private String LastName;
    private String mPhoto;
    private String attachmentTypeLabel;
    /**
     * The only long field; it is read and written with readLong and writeLong at position 17,
     * between attachmentTypeLabel and DisplayCreatedOn.
     */
    private long CreatedOnTimeStamp;
    private String DisplayCreatedOn;
    private String DisplayModifiedOn;
    private String IsModified;
    private String AliasComment;
    private String PendingPhotoApproval;
    /**
     * Element type Photos must supply a CREATOR, which the Parcel constructor passes to
     * createTypedArrayList.
     */
    private List<Photos> PhotoList;

    public Comments() {

    }

    /**
     * Reads sixteen strings, one long, five strings and the photo list; writeToParcel must emit
     * exactly this sequence, since a Parcel carries no field names and one missing or swapped call
     * shifts every later value.
     */
    public Comments(Parcel source) {
        MessageCommentId = source.readString();
        UserId = source.readString();
        GroupId = source.readString();
        MessageId = source.readString();
        iServGuid = source.readString();
        Comment = source.readString();
        IsRead = source.readString();
        CreatedOn = source.readString();
        ModifiedOn = source.readString();
        Inactive = source.readString();
        SortOrder = source.readString();
        Photo = source.readString();
        FirstName = source.readString();
        LastName = source.readString();
        mPhoto = source.readString();
        attachmentTypeLabel = source.readString();
        CreatedOnTimeStamp = source.readLong();
        DisplayCreatedOn = source.readString();
        DisplayModifiedOn = source.readString();
        IsModified = source.readString();
        AliasComment = source.readString();
        PendingPhotoApproval = source.readString();
        // A null list written by writeTypedList comes back as null, not as an empty list.
        PhotoList = source.createTypedArrayList(Photos.CREATOR);
    }

    /**
     * Mirrors the Parcel constructor field for field; flags is not used by any write here.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageCommentId);
        dest.writeString(UserId);
        dest.writeString(GroupId);
        dest.writeString(MessageId);
        dest.writeString(iServGuid);
        dest.writeString(Comment);
        dest.writeString(IsRead);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(SortOrder);
        dest.writeString(Photo);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(mPhoto);
        dest.writeString(attachmentTypeLabel);
        // Changing this field's type means changing this call and the matching readLong together.
        dest.writeLong(CreatedOnTimeStamp);
        dest.writeString(DisplayCreatedOn);
        dest.writeString(DisplayModifiedOn);
        dest.writeString(IsModified);
        dest.writeString(AliasComment);
        dest.writeString(PendingPhotoApproval);
        dest.writeTypedList(PhotoList);
    }

    public String getMessageCommentId() {
        return MessageCommentId;
    }

    public void setMessageCommentId(String messageCommentId) {
        MessageCommentId = messageCommentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getiServGuid() {
        return iServGuid;
    }

    public void setiServGuid(String iServGuid) {
        this.iServGuid = iServGuid;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getAttachmentTypeLabel() {
        return attachmentTypeLabel;
    }

    public void setAttachmentTypeLabel(String attachmentTypeLabel) {
        this.attachmentTypeLabel = attachmentTypeLabel;
    }

    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public void setCreatedOnTimeStamp(long createdOnTimeStamp) {
        CreatedOnTimeStamp = createdOnTimeStamp;
    }

    public String getDisplayCreatedOn() {
        return DisplayCreatedOn;
    }

    public void setDisplayCreatedOn(String displayCreatedOn) {
        DisplayCreatedOn = displayCreatedOn;
    }

    public String getDisplayModifiedOn() {
        return DisplayModifiedOn;
    }

    public void setDisplayModifiedOn(String displayModifiedOn) {
        DisplayModifiedOn = displayModifiedOn;
    }

    public String getIsModified() {
        return IsModified;
    }

    public void setIsModified(String isModified) {
        IsModified = isModified;
    }

    public String getAliasComment() {
        return AliasComment;
    }

    public void setAliasComment(String aliasComment) {
        AliasComment = aliasComment;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this Comments object.
     */
    public List<Photos> getPhotoList() {
        return PhotoList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setPhotoList(List<Photos> photoList) {
        PhotoList = photoList;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are among the written values.
        return 0;
    }

    public String getPendingPhotoApproval() {
        return PendingPhotoApproval;
    }

    public void setPendingPhotoApproval(String pendingPhotoApproval) {
        PendingPhotoApproval = pendingPhotoApproval;
    }

    /**
     * Android locates this static field by its name CREATOR when unparcelling Comments.
     */
    public static Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel source) {
            return new Comments(source);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };

}

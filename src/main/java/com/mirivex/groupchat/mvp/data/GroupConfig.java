/*
 * Parcelable settings record for one group: a reply status (rc, rm), identity and appearance
 * strings, role and posting fields, a silence type with a timestamp, start and end times, and a
 * set of Is…On flags. All fields are Strings except rc and IsDirectMessagingOn, which are ints.
 * Both parcel methods list the 29 fields in the same order, and CREATOR rebuilds copies from a
 * parcel. Only StartTime, EndTime, IsAvailableHoursOn and IsCNOn through IsMemberOnlyNOn have
 * setters; the other fields are fixed once read.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of one group.
 */
public class GroupConfig implements Parcelable {
    /**
     * An int parceled first with readInt and writeInt. Treating it as a string on either side
     * would misalign every later field.
     */
    private int rc;
    private String rm;
    private String GroupId;
    private String GroupIdentifier;
    private String Name;
    private String Icon;
    private String Wallpaper;
    private String GroupType;
    private String RoleId;
    private String AliasRoleNames;
    private String PostingPolicy;
    private String SilenceType;
    private String SilenceUntilTimeStamp;
    private String StartTime;
    private String EndTime;
    private String IsAvailableHoursOn;
    private String IsMemberAgeLimitOn;
    private String IsDirectRepliesOn;
    /**
     * The only flag held as an int rather than a String. Java defaults it to 0, while the String
     * flags default to null. It is parceled with readInt and writeInt at position 19, so changing
     * its type means changing both parcel methods.
     */
    private int IsDirectMessagingOn;
    private String IsNotificationsOn;
    private String IsCNOn;
    private String IsENOn;
    private String IsLNOn;
    private String IsMNOn;
    private String IsPNOn;
    private String IsLeaderOnlyNOn;
    private String IsMemberOnlyNOn;
    private String IsGroupUserEmailNotificationsOn;
    private String IsPhotoAutoApprovalOn;

    /**
     * Leaves every String null and both ints 0 until something assigns them.
     */
    public GroupConfig() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Swapping two String reads silently swaps
     * those values, and moving an int read shifts the parcel so that later fields come back wrong.
     */
    protected GroupConfig(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        GroupId = in.readString();
        GroupIdentifier = in.readString();
        Name = in.readString();
        Icon = in.readString();
        Wallpaper = in.readString();
        GroupType = in.readString();
        RoleId = in.readString();
        AliasRoleNames = in.readString();
        PostingPolicy = in.readString();
        SilenceType = in.readString();
        SilenceUntilTimeStamp = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        IsAvailableHoursOn = in.readString();
        IsMemberAgeLimitOn = in.readString();
        IsDirectRepliesOn = in.readString();
        // readInt here matches writeInt at the same position in writeToParcel.
        IsDirectMessagingOn = in.readInt();
        IsNotificationsOn = in.readString();
        IsCNOn = in.readString();
        IsENOn = in.readString();
        IsLNOn = in.readString();
        IsMNOn = in.readString();
        IsPNOn = in.readString();
        IsLeaderOnlyNOn = in.readString();
        IsMemberOnlyNOn = in.readString();
        IsGroupUserEmailNotificationsOn = in.readString();
        IsPhotoAutoApprovalOn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is rc, rm, then the other 27 fields as declared. Keep it in step with the
        // Parcel constructor when adding or removing a field.
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeString(GroupId);
        dest.writeString(GroupIdentifier);
        dest.writeString(Name);
        dest.writeString(Icon);
        dest.writeString(Wallpaper);
        dest.writeString(GroupType);
        dest.writeString(RoleId);
        dest.writeString(AliasRoleNames);
        dest.writeString(PostingPolicy);
        dest.writeString(SilenceType);
        dest.writeString(SilenceUntilTimeStamp);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeString(IsAvailableHoursOn);
        dest.writeString(IsMemberAgeLimitOn);
        dest.writeString(IsDirectRepliesOn);
        // The int flag is written with writeInt here to match readInt at the same position.
        dest.writeInt(IsDirectMessagingOn);
        dest.writeString(IsNotificationsOn);
        dest.writeString(IsCNOn);
        dest.writeString(IsENOn);
        dest.writeString(IsLNOn);
        dest.writeString(IsMNOn);
        dest.writeString(IsPNOn);
        dest.writeString(IsLeaderOnlyNOn);
        dest.writeString(IsMemberOnlyNOn);
        dest.writeString(IsGroupUserEmailNotificationsOn);
        dest.writeString(IsPhotoAutoApprovalOn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild a GroupConfig, so it must
     * stay public static final.
     */
    public static final Creator<GroupConfig> CREATOR = new Creator<GroupConfig>() {
        @Override
        public GroupConfig createFromParcel(Parcel in) {
            return new GroupConfig(in);
        }

        @Override
        public GroupConfig[] newArray(int size) {
            return new GroupConfig[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public String getGroupId() {
        return GroupId;
    }

    public String getGroupIdentifier() {
        return GroupIdentifier;
    }

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public String getWallpaper() {
        return Wallpaper;
    }

    public String getGroupType() {
        return GroupType;
    }

    public String getRoleId() {
        return RoleId;
    }

    public String getAliasRoleNames() {
        return AliasRoleNames;
    }

    public String getPostingPolicy() {
        return PostingPolicy;
    }

    public String getSilenceType() {
        return SilenceType;
    }

    /**
     * Kept as the raw string, with no parsing or validation in this class.
     */
    public String getSilenceUntilTimeStamp() {
        return SilenceUntilTimeStamp;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * Setters change only this in-memory copy; nothing in this class sends the change anywhere.
     */
    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public String getIsAvailableHoursOn() {
        return IsAvailableHoursOn;
    }

    public void setIsAvailableHoursOn(String isAvailableHoursOn) {
        this.IsAvailableHoursOn = isAvailableHoursOn;
    }

    public String getIsMemberAgeLimitOn() {
        return IsMemberAgeLimitOn;
    }

    public String getIsDirectRepliesOn() {
        return IsDirectRepliesOn;
    }

    /**
     * Returns int, unlike the other Is…On getters, so callers compare numbers rather than strings.
     */
    public int getIsDirectMessagingOn() {
        return IsDirectMessagingOn;
    }

    public String getIsNotificationsOn() {
        return IsNotificationsOn;
    }

    public String getIsCNOn() {
        return IsCNOn;
    }

    public void setIsCNOn(String isCNOn) {
        this.IsCNOn = isCNOn;
    }

    public String getIsENOn() {
        return IsENOn;
    }

    public void setIsENOn(String isENOn) {
        this.IsENOn = isENOn;
    }

    public String getIsLNOn() {
        return IsLNOn;
    }

    public void setIsLNOn(String isLNOn) {
        this.IsLNOn = isLNOn;
    }

    public String getIsMNOn() {
        return IsMNOn;
    }

    public void setIsMNOn(String isMNOn) {
        this.IsMNOn = isMNOn;
    }

    public String getIsPNOn() {
        return IsPNOn;
    }

    public void setIsPNOn(String isPNOn) {
        this.IsPNOn = isPNOn;
    }

    public String getIsLeaderOnlyNOn() {
        return IsLeaderOnlyNOn;
    }

    public void setIsLeaderOnlyNOn(String isLeaderOnlyNOn) {
        this.IsLeaderOnlyNOn = isLeaderOnlyNOn;
    }

    public String getIsMemberOnlyNOn() {
        return IsMemberOnlyNOn;
    }

    public void setIsMemberOnlyNOn(String isMemberOnlyNOn) {
        this.IsMemberOnlyNOn = isMemberOnlyNOn;
    }

    public String getIsGroupUserEmailNotificationsOn() {
        return IsGroupUserEmailNotificationsOn;
    }

    public String getIsPhotoAutoApprovalOn() {
        return IsPhotoAutoApprovalOn;
    }

}

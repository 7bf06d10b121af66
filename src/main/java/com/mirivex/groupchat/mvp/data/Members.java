/*
 * Carries one group member's profile and membership details, and lets Android pass them between
 * components as a Parcel. The parcel constructor and writeToParcel must agree field for field,
 * because values are read back purely by position. Almost every field is a String; only
 * MemberStatus, IsLeader, selected and IsAttending are ints. Photo, photo-2x and role values each
 * have two accessor pairs that share one backing field.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Members Class for Mapping Data Fields for the following Class
 */
public class Members implements Parcelable {

    /**
     * Values are stored exactly as set, with no trimming, parsing or validation. Flag-like fields
     * such as IsEnabled and IsNotificationsOn, and time fields such as StartTime and CreatedOn,
     * are plain Strings that callers interpret.
     */
    private String GroupId;
    private String UserId;
    private String InstanceId;
    private String ModuleId;
    private String CampusId;
    private String GroupIdentifier;
    private String Name;
    private String SponsorEmailId;
    private String Icon;
    private String IsDirectRepliesOn;
    private String IsNotificationsOn;
    private String IsEnabled;
    private String StartTime;
    private String EndTime;
    private String IsMemberAgeLimitOn;
    private String IsAvailableHoursOn;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String Type;
    private String IsUpdateRole;
    private String JoinedOn;
    /**
     * The field keeps the spelling RoleLable, and its accessors getRoleLable and setRoleLable use
     * the same spelling.
     */
    private String RoleLable;
    private int MemberStatus;
    /**
     * Held as an int, unlike GroupMember, which works out leadership from its role text; this
     * class has no derived leader check, so callers read the number directly.
     */
    private int IsLeader;
    private String FirstName;
    private String LastName;
    private String Email;
    private String Phone;
    /**
     * mPhoto, mPhoto2x and mRole are each reached through two accessor pairs (for example
     * getmPhoto and getPhoto), so a write through either pair is seen by both getters.
     */
    private String mPhoto;
    private String mPhoto2x;
    private String Children;
    private String GuestAssociation;
    private String mRole;
    private String RolePendingText;
    /**
     * selected starts at 0 from the no-arg constructor and is parceled along with the other
     * fields.
     */
    private int selected;
    private String JoinStatus;
    /**
     * reJoinStatus is a separate field from JoinStatus; each has its own accessors and parcel
     * slot.
     */
    private String reJoinStatus;
    private String IsRoleChangedBy;
    private String GroupCreatorId;
    private String AliasRoleNames;
    private String UserRegistrationType;
    private String GroupMemberStatus;
    private String JoinType;
    private int IsAttending;

    /**
     * Leaves all String fields null and all int fields 0 until the setters fill them.
     */
    public Members() {}

    /**
     * Reads 45 values (41 Strings and 4 ints) in the same order writeToParcel writes them. The
     * four readInt calls must line up with the four writeInt calls; if one side shifts, an int
     * slot is read where a String was written, and every later field is misaligned.
     */
    public Members(Parcel parcel)
    {
        GroupId = parcel.readString();
        UserId = parcel.readString();
        InstanceId = parcel.readString();
        ModuleId = parcel.readString();
        CampusId = parcel.readString();
        GroupIdentifier = parcel.readString();
        Name = parcel.readString();
        SponsorEmailId = parcel.readString();
        Icon = parcel.readString();
        IsDirectRepliesOn = parcel.readString();
        IsNotificationsOn = parcel.readString();
        IsEnabled = parcel.readString();
        StartTime = parcel.readString();
        EndTime = parcel.readString();
        IsMemberAgeLimitOn = parcel.readString();
        IsAvailableHoursOn = parcel.readString();
        CreatedOn = parcel.readString();
        ModifiedOn = parcel.readString();
        Inactive = parcel.readString();
        Type = parcel.readString();
        IsUpdateRole = parcel.readString();
        JoinedOn = parcel.readString();
        RoleLable = parcel.readString();
        // MemberStatus and IsLeader are the first int slots, coming right after RoleLable; they
        // sit between Strings, so their position matters as much as their type.
        MemberStatus = parcel.readInt();
        IsLeader = parcel.readInt();
        FirstName = parcel.readString();
        LastName = parcel.readString();
        Email = parcel.readString();
        Phone = parcel.readString();
        mPhoto = parcel.readString();
        mPhoto2x = parcel.readString();
        Children = parcel.readString();
        GuestAssociation = parcel.readString();
        mRole = parcel.readString();
        RolePendingText = parcel.readString();
        selected = parcel.readInt();
        JoinStatus = parcel.readString();
        reJoinStatus = parcel.readString();
        IsRoleChangedBy = parcel.readString();
        GroupCreatorId = parcel.readString();
        AliasRoleNames = parcel.readString();
        UserRegistrationType = parcel.readString();
        GroupMemberStatus = parcel.readString();
        JoinType = parcel.readString();
        // IsAttending is the last value read and must stay last on both sides.
        IsAttending = parcel.readInt();
    }

    /**
     * Writes in declaration order. The flags argument i is not used, because this class holds no
     * nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(GroupId);
        parcel.writeString(UserId);
        parcel.writeString(InstanceId);
        parcel.writeString(ModuleId);
        parcel.writeString(CampusId);
        parcel.writeString(GroupIdentifier);
        parcel.writeString(Name);
        parcel.writeString(SponsorEmailId);
        parcel.writeString(Icon);
        parcel.writeString(IsDirectRepliesOn);
        parcel.writeString(IsNotificationsOn);
        parcel.writeString(IsEnabled);
        parcel.writeString(StartTime);
        parcel.writeString(EndTime);
        parcel.writeString(IsMemberAgeLimitOn);
        parcel.writeString(IsAvailableHoursOn);
        parcel.writeString(CreatedOn);
        parcel.writeString(ModifiedOn);
        parcel.writeString(Inactive);
        parcel.writeString(Type);
        parcel.writeString(IsUpdateRole);
        parcel.writeString(JoinedOn);
        parcel.writeString(RoleLable);
        parcel.writeInt(MemberStatus);
        parcel.writeInt(IsLeader);
        parcel.writeString(FirstName);
        parcel.writeString(LastName);
        parcel.writeString(Email);
        parcel.writeString(Phone);
        parcel.writeString(mPhoto);
        parcel.writeString(mPhoto2x);
        parcel.writeString(Children);
        parcel.writeString(GuestAssociation);
        parcel.writeString(mRole);
        parcel.writeString(RolePendingText);
        parcel.writeInt(selected);
        parcel.writeString(JoinStatus);
        parcel.writeString(reJoinStatus);
        parcel.writeString(IsRoleChangedBy);
        parcel.writeString(GroupCreatorId);
        parcel.writeString(AliasRoleNames);
        parcel.writeString(UserRegistrationType);
        parcel.writeString(GroupMemberStatus);
        parcel.writeString(JoinType);
        // Mirrors the final readInt in the parcel constructor.
        parcel.writeInt(IsAttending);
    }

    /**
     * Android finds this static field by name when unparceling a Members; createFromParcel
     * delegates to the parcel constructor.
     */
    public static Creator<Members> CREATOR = new Creator<Members>() {

        @Override
        public Members createFromParcel(Parcel parcel) {
            return new Members(parcel);
        }
        // Returns an array of the given size with every slot null.
        @Override
        public Members[] newArray(int size) {
            return new Members[size];
        }
    };

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String value) {
        this.GroupId = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String value) {
        this.InstanceId = value;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String value) {
        this.ModuleId = value;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String value) {
        this.CampusId = value;
    }

    public String getGroupIdentifier() {
        return GroupIdentifier;
    }

    public void setGroupIdentifier(String value) {
        this.GroupIdentifier = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getSponsorEmailId() {
        return SponsorEmailId;
    }

    public void setSponsorEmailId(String value) {
        this.SponsorEmailId = value;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String value) {
        this.Icon = value;
    }

    public String getIsDirectRepliesOn() {
        return IsDirectRepliesOn;
    }

    public void setIsDirectRepliesOn(String value) {
        this.IsDirectRepliesOn = value;
    }

    public String getIsNotificationsOn() {
        return IsNotificationsOn;
    }

    public void setIsNotificationsOn(String value) {
        this.IsNotificationsOn = value;
    }

    public String getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(String value) {
        this.IsEnabled = value;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String value) {
        this.StartTime = value;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String value) {
        this.EndTime = value;
    }

    public String getIsMemberAgeLimitOn() {
        return IsMemberAgeLimitOn;
    }

    public void setIsMemberAgeLimitOn(String value) {
        this.IsMemberAgeLimitOn = value;
    }

    public String getIsAvailableHoursOn() {
        return IsAvailableHoursOn;
    }

    public void setIsAvailableHoursOn(String value) {
        this.IsAvailableHoursOn = value;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String value) {
        this.CreatedOn = value;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String value) {
        this.ModifiedOn = value;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String value) {
        this.Inactive = value;
    }

    public String getType() {
        return Type;
    }

    public void setType(String value) {
        this.Type = value;
    }

    public String getIsUpdateRole() {
        return IsUpdateRole;
    }

    public void setIsUpdateRole(String value) {
        this.IsUpdateRole = value;
    }

    public String getJoinedOn() {
        return JoinedOn;
    }

    public void setJoinedOn(String value) {
        this.JoinedOn = value;
    }

    public String getRoleLable() {
        return RoleLable;
    }

    public void setRoleLable(String value) {
        this.RoleLable = value;
    }

    public int getMemberStatus() {
        return MemberStatus;
    }

    /**
     * Stores any int without a range check; no values are defined or enforced here.
     */
    public void setMemberStatus(int memberStatus) {
        this.MemberStatus = memberStatus;
    }

    public int getIsLeader() {
        return IsLeader;
    }

    /**
     * Any int is accepted; this class never compares it to 0 or 1.
     */
    public void setIsLeader(int isLeader) {
        this.IsLeader = isLeader;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String value) {
        this.FirstName = value;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String value) {
        this.LastName = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }

    /**
     * Same field as getPhoto, so the two always return the same value.
     */
    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getmPhoto2x() {
        return mPhoto2x;
    }

    public void setmPhoto2x(String mPhoto2x) {
        this.mPhoto2x = mPhoto2x;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String value) {
        this.Children = value;
    }

    public String getGuestAssociation() {
        return GuestAssociation;
    }

    public void setGuestAssociation(String value) {
        this.GuestAssociation = value;
    }

    public String getmRole() {
        return mRole;
    }

    public void setmRole(String role) {
        this.mRole = role;
    }

    public String getRolePendingText() {
        return RolePendingText;
    }

    public void setRolePendingText(String value) {
        this.RolePendingText = value;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Alias for getmPhoto and setmPhoto; all four read or write mPhoto.
     */
    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }

    /**
     * Alias for getmRole and setmRole; all four read or write mRole.
     */
    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    /**
     * Alias for getmPhoto2x and setmPhoto2x on the same field.
     */
    public String getPhoto2x() {
        return mPhoto2x;
    }

    public void setPhoto2x(String photo2x) {
        this.mPhoto2x = photo2x;
    }

    public String getJoinStatus() {
        return JoinStatus;
    }

    public void setJoinStatus(String value) {
        JoinStatus = value;
    }

    public String getReJoinStatus() {
        return reJoinStatus;
    }

    public void setReJoinStatus(String reJoinStatus) {
        this.reJoinStatus = reJoinStatus;
    }

    public String getIsRoleChangedBy() {
        return IsRoleChangedBy;
    }

    public void setIsRoleChangedBy(String value) {
        IsRoleChangedBy = value;
    }

    public String getGroupCreatorId() {
        return GroupCreatorId;
    }

    public void setGroupCreatorId(String groupCreatorId) {
        GroupCreatorId = groupCreatorId;
    }

    public String getAliasRoleNames() {
        return AliasRoleNames;
    }

    public void setAliasRoleNames(String aliasRoleNames) {
        AliasRoleNames = aliasRoleNames;
    }

    public String getUserRegistrationType() {
        return UserRegistrationType;
    }

    public void setUserRegistrationType(String userRegistrationType) {
        UserRegistrationType = userRegistrationType;
    }

    public String getGroupMemberStatus() {
        return GroupMemberStatus;
    }

    public void setGroupMemberStatus(String groupMemberStatus) {
        GroupMemberStatus = groupMemberStatus;
    }

    /**
     * IsAttending is an int stored without checks and parceled in the last slot.
     */
    public int getIsAttending() {
        return IsAttending;
    }

    public void setIsAttending(int isAttending) {
        IsAttending = isAttending;
    }

    public String getJoinType() {
        return JoinType;
    }

    public void setJoinType(String joinType) {
        JoinType = joinType;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

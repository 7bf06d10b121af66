/*
 * Describes one user's membership in a group or event: attendance response, group setting flags,
 * join and role state, profile details, photo links and a selection flag. It moves between Android
 * components as a Parcel. writeToParcel writes 36 values, 34 strings and two ints, and the
 * protected Parcel constructor reads them back in the same order, with CREATOR as the framework's
 * entry point. There is no no-argument constructor, so code outside the package and its subclasses
 * cannot create one with new. The accessors read and replace fields without checks.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    /**
     * Most fields are Strings even when named as flags, counts or timestamps. Only
     * IsDirectMessagingOn and MemberStatus are ints, and isSlected is a boolean.
     */
    private String EventAttendeesId;
    private String Response;
    private String Comments;
    private String EventId;
    private String GroupId;
    private String UserId;
    private String CreatedOn;
    private String ModifiedOn;
    private String Username;
    private String IsDirectRepliesOn;
    private String IsNotificationsOn;
    private String IsMemberAgeLimitOn;
    private String IsAvailableHoursOn;
    private String Type;
    /**
     * Kept apart from UserId, with its own parcel slot, the 15th, right after Type.
     */
    private String ugUserId;
    private String IsUpdateRole;
    private String JoinedOn;
    private String IsRoleChangedBy;
    private String Inactive;
    private String FirstName;
    private String LastName;
    private String Email;
    private String Phone;
    /**
     * mPhoto and mPhoto2x are stored separately and sit at different parcel positions, the 24th
     * and the 35th.
     */
    private String mPhoto;
    private String Children;
    private String GuestAssociation;
    private String JoinStatus;
    private String reJoinStatus;
    private String AliasRoleNames;
    private String UserRegistrationType;
    /**
     * An int, unlike the string flags around it, so it uses readInt and writeInt at slot 31.
     */
    private int IsDirectMessagingOn;
    private String GroupCreatorId;
    private String RoleLable;
    /**
     * An int at slot 34, between RoleLable and mPhoto2x.
     */
    private int MemberStatus;
    private String mPhoto2x;
    private String mRole;
    /**
     * Has no parcel slot, because neither writeToParcel nor the constructor touches it. An
     * instance rebuilt from a Parcel therefore starts with false.
     */
    private boolean isSlected;

    /**
     * Reads slots 1 to 36 in writeToParcel's order. The two ints are at slots 31 and 34, and
     * everything else is a String. Reading an int where a string was written, or the reverse,
     * misaligns all later fields.
     */
    protected UserInfo(Parcel in) {
        EventAttendeesId = in.readString();
        Response = in.readString();
        Comments = in.readString();
        EventId = in.readString();
        GroupId = in.readString();
        UserId = in.readString();
        CreatedOn = in.readString();
        ModifiedOn = in.readString();
        Username = in.readString();
        IsDirectRepliesOn = in.readString();
        IsNotificationsOn = in.readString();
        IsMemberAgeLimitOn = in.readString();
        IsAvailableHoursOn = in.readString();
        Type = in.readString();
        ugUserId = in.readString();
        IsUpdateRole = in.readString();
        JoinedOn = in.readString();
        IsRoleChangedBy = in.readString();
        Inactive = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Email = in.readString();
        Phone = in.readString();
        mPhoto = in.readString();
        Children = in.readString();
        GuestAssociation = in.readString();
        JoinStatus = in.readString();
        reJoinStatus = in.readString();
        AliasRoleNames = in.readString();
        UserRegistrationType = in.readString();
        // Slot 31, the first of the two int reads. It must pair with the writeInt for
        // IsDirectMessagingOn.
        IsDirectMessagingOn = in.readInt();
        GroupCreatorId = in.readString();
        RoleLable = in.readString();
        // Slot 34, the second int read, paired with the writeInt for MemberStatus.
        MemberStatus = in.readInt();
        mPhoto2x = in.readString();
        mRole = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout. A new field must go at the same position in both
        // this method and the constructor. Appending it at the end of both leaves all existing
        // slots where they are.
        dest.writeString(EventAttendeesId);
        dest.writeString(Response);
        dest.writeString(Comments);
        dest.writeString(EventId);
        dest.writeString(GroupId);
        dest.writeString(UserId);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Username);
        dest.writeString(IsDirectRepliesOn);
        dest.writeString(IsNotificationsOn);
        dest.writeString(IsMemberAgeLimitOn);
        dest.writeString(IsAvailableHoursOn);
        dest.writeString(Type);
        dest.writeString(ugUserId);
        dest.writeString(IsUpdateRole);
        dest.writeString(JoinedOn);
        dest.writeString(IsRoleChangedBy);
        dest.writeString(Inactive);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Email);
        dest.writeString(Phone);
        dest.writeString(mPhoto);
        dest.writeString(Children);
        dest.writeString(GuestAssociation);
        dest.writeString(JoinStatus);
        dest.writeString(reJoinStatus);
        dest.writeString(AliasRoleNames);
        dest.writeString(UserRegistrationType);
        dest.writeInt(IsDirectMessagingOn);
        dest.writeString(GroupCreatorId);
        dest.writeString(RoleLable);
        dest.writeInt(MemberStatus);
        dest.writeString(mPhoto2x);
        dest.writeString(mRole);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * This final public static field is what the framework looks up. It only forwards to the
     * protected constructor, which it can reach because it is declared inside the class.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new UserInfo[size];
        }
    };

    public String getEventAttendeesId() {
        return EventAttendeesId;
    }

    public void setEventAttendeesId(String eventAttendeesId) {
        EventAttendeesId = eventAttendeesId;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getIsDirectRepliesOn() {
        return IsDirectRepliesOn;
    }

    public void setIsDirectRepliesOn(String isDirectRepliesOn) {
        IsDirectRepliesOn = isDirectRepliesOn;
    }

    public String getIsNotificationsOn() {
        return IsNotificationsOn;
    }

    public void setIsNotificationsOn(String isNotificationsOn) {
        IsNotificationsOn = isNotificationsOn;
    }

    public String getIsMemberAgeLimitOn() {
        return IsMemberAgeLimitOn;
    }

    public void setIsMemberAgeLimitOn(String isMemberAgeLimitOn) {
        IsMemberAgeLimitOn = isMemberAgeLimitOn;
    }

    public String getIsAvailableHoursOn() {
        return IsAvailableHoursOn;
    }

    public void setIsAvailableHoursOn(String isAvailableHoursOn) {
        IsAvailableHoursOn = isAvailableHoursOn;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUgUserId() {
        return ugUserId;
    }

    public void setUgUserId(String ugUserId) {
        this.ugUserId = ugUserId;
    }

    public String getIsUpdateRole() {
        return IsUpdateRole;
    }

    public void setIsUpdateRole(String isUpdateRole) {
        IsUpdateRole = isUpdateRole;
    }

    public String getJoinedOn() {
        return JoinedOn;
    }

    public void setJoinedOn(String joinedOn) {
        JoinedOn = joinedOn;
    }

    public String getIsRoleChangedBy() {
        return IsRoleChangedBy;
    }

    public void setIsRoleChangedBy(String isRoleChangedBy) {
        IsRoleChangedBy = isRoleChangedBy;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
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

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String children) {
        Children = children;
    }

    public String getGuestAssociation() {
        return GuestAssociation;
    }

    public void setGuestAssociation(String guestAssociation) {
        GuestAssociation = guestAssociation;
    }

    public String getJoinStatus() {
        return JoinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        JoinStatus = joinStatus;
    }

    public String getReJoinStatus() {
        return reJoinStatus;
    }

    public void setReJoinStatus(String reJoinStatus) {
        this.reJoinStatus = reJoinStatus;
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

    public int getIsDirectMessagingOn() {
        return IsDirectMessagingOn;
    }

    public void setIsDirectMessagingOn(int isDirectMessagingOn) {
        IsDirectMessagingOn = isDirectMessagingOn;
    }

    public String getGroupCreatorId() {
        return GroupCreatorId;
    }

    public void setGroupCreatorId(String groupCreatorId) {
        GroupCreatorId = groupCreatorId;
    }

    public String getRoleLable() {
        return RoleLable;
    }

    public void setRoleLable(String roleLable) {
        RoleLable = roleLable;
    }

    public int getMemberStatus() {
        return MemberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        MemberStatus = memberStatus;
    }

    public String getmPhoto2x() {
        return mPhoto2x;
    }

    public void setmPhoto2x(String mPhoto2x) {
        this.mPhoto2x = mPhoto2x;
    }

    public String getmRole() {
        return mRole;
    }

    public void setmRole(String mRole) {
        this.mRole = mRole;
    }

    /**
     * Reports only the in-memory value set through setSlected, since the flag is not carried
     * through a Parcel.
     */
    public boolean isSlected() {
        return isSlected;
    }

    public void setSlected(boolean slected) {
        isSlected = slected;
    }

}

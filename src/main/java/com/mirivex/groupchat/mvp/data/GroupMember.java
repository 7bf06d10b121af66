/*
 * Holds one group's data as seen by the member viewing it, and lets Android pass it between
 * components as a Parcel. The parcel constructor and writeToParcel must handle the same fields in
 * the same order, because a Parcel has no field names and values are read back by position. The
 * two nested objects, LeaderInfo and MessageResponses, are written and read as Parcelables in
 * their own slots. CREATOR rebuilds instances from that stream. isLeader is the only method that
 * derives a value; the rest store or return fields unchanged.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * GroupMember Class for Mapping data fields for the Class
 */
public class GroupMember implements Parcelable {
    /**
     * Yes/no-style fields such as IsStudentGroup, IsGroupApproved and IsDirectRepliesOn are stored
     * as String, not boolean; nothing in this class parses them, so callers must compare the text
     * themselves.
     */
    private String GroupIdentifier;
    private String GroupId;
    private String Name;
    private String Icon;
    private String Type;
    private String IsUpdateRole;
    private String IsRoleChangedBy;
    private String IsStudentGroup;
    private String IsDirectRepliesOn;
    private String IsGroupApproved;
    private String Faculty;
    /**
     * PhotoCount (String) and PhotosCount (int) are separate fields, each with its own accessors
     * and its own parcel slot, so setting one does not change the other.
     */
    private String PhotoCount;
    private int UnreadCount;
    private String RoleLabel;
    private String RolePendingText;
    private long LastActivityOn;
    private String Inactive;
    private  int rc;
    private String rm;
    /**
     * selected is an int that starts at 0 from the no-arg constructor; it is parceled like any
     * other field, so its value survives a trip through a Bundle or Intent.
     */
    private int selected;
    private String EventCustomFieldLabels;
    /**
     * The field has the same simple name as its type; the LeaderInfo accessors below spell the
     * type out with its full package name.
     */
    private LeaderInfo LeaderInfo;
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;
    private String Wallpaper;
    private String GroupType;
    private int EasyMemberStatus;
    private String MemberPendingText;
    private String GroupMemberStatus;
    /**
     * Nested Parcelable that may be null; it is written and read with writeParcelable and
     * readParcelable rather than as a string.
     */
    private MessageResponses message_responses;
    private String JoinType;
    private String IsClosed;

    /**
     * Leaves every object field null and every numeric field 0, so the instance is filled only
     * through the setters.
     */
    public GroupMember() {}

    /**
     * Reads values in exactly the order writeToParcel writes them, which is not the declaration
     * order: EventsCount through MessagesCount come before rc, rm and selected, and Wallpaper
     * comes before LeaderInfo. If one side is reordered or gains a field and the other does not,
     * every later value is read from the wrong slot.
     */
    public GroupMember(Parcel parcel)
    {
        GroupIdentifier = parcel.readString();
        GroupId = parcel.readString();
        Name = parcel.readString();
        Icon = parcel.readString();
        Type = parcel.readString();
        IsUpdateRole = parcel.readString();
        IsRoleChangedBy = parcel.readString();
        IsStudentGroup = parcel.readString();
        IsDirectRepliesOn = parcel.readString();
        IsGroupApproved = parcel.readString();
        Faculty = parcel.readString();
        PhotoCount = parcel.readString();
        UnreadCount = parcel.readInt();
        RoleLabel = parcel.readString();
        RolePendingText = parcel.readString();
        LastActivityOn = parcel.readLong();
        Inactive = parcel.readString();
        EventsCount = parcel.readInt();
        PhotosCount = parcel.readInt();
        MembersCount = parcel.readInt();
        MessagesCount = parcel.readInt();
        rc = parcel.readInt();
        rm = parcel.readString();
        selected = parcel.readInt();
        EventCustomFieldLabels = parcel.readString();
        Wallpaper = parcel.readString();
        // Loads the nested object with this class's ClassLoader; if null was written, the value
        // read back is null.
        LeaderInfo = parcel.readParcelable(getClass().getClassLoader());
        GroupType = parcel.readString();
        EasyMemberStatus = parcel.readInt();
        MemberPendingText = parcel.readString();
        // Same nested read as LeaderInfo, in the slot between MemberPendingText and
        // GroupMemberStatus that writeToParcel uses.
        message_responses = parcel.readParcelable(getClass().getClassLoader());
        GroupMemberStatus = parcel.readString();
        JoinType = parcel.readString();
        IsClosed = parcel.readString();
    }

    /**
     * Null Strings are allowed and read back as null. The flags argument i is passed only to the
     * two nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(GroupIdentifier);
        parcel.writeString(GroupId);
        parcel.writeString(Name);
        parcel.writeString(Icon);
        parcel.writeString(Type);
        parcel.writeString(IsUpdateRole);
        parcel.writeString(IsRoleChangedBy);
        parcel.writeString(IsStudentGroup);
        parcel.writeString(IsDirectRepliesOn);
        parcel.writeString(IsGroupApproved);
        parcel.writeString(Faculty);
        parcel.writeString(PhotoCount);
        parcel.writeInt(UnreadCount);
        parcel.writeString(RoleLabel);
        parcel.writeString(RolePendingText);
        parcel.writeLong(LastActivityOn);
        parcel.writeString(Inactive);
        parcel.writeInt(EventsCount);
        parcel.writeInt(PhotosCount);
        parcel.writeInt(MembersCount);
        parcel.writeInt(MessagesCount);
        parcel.writeInt(rc);
        parcel.writeString(rm);
        parcel.writeInt(selected);
        parcel.writeString(EventCustomFieldLabels);
        parcel.writeString(Wallpaper);
        // writeParcelable records the object's class name and then its contents, or a null marker,
        // which readParcelable in the constructor expects at this position.
        parcel.writeParcelable(LeaderInfo, i);
        parcel.writeString(GroupType);
        parcel.writeInt(EasyMemberStatus);
        parcel.writeString(MemberPendingText);
        parcel.writeParcelable(message_responses, i);
        parcel.writeString(GroupMemberStatus);
        parcel.writeString(JoinType);
        parcel.writeString(IsClosed);
    }

    /**
     * Android finds this static field by name when it unparcels a GroupMember; createFromParcel
     * hands the Parcel to the parcel constructor, which does all the reading.
     */
    public static Creator<GroupMember> CREATOR = new Creator<GroupMember>() {

        // Returns an array of the given size whose slots are all null; the caller fills them.
        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }

        @Override
        public GroupMember createFromParcel(Parcel parcel) {
            return new GroupMember(parcel);
        }
    };

    /**
     * Returns true only when RoleLabel equals "Leader", ignoring case. For example, "leader" or
     * "LEADER" gives true, while null, "" or "Leader " with a trailing space gives false; the
     * isEmpty check keeps a null label from reaching equalsIgnoreCase.
     */
    public boolean isLeader() {
        return !TextUtils.isEmpty(RoleLabel) && RoleLabel.equalsIgnoreCase("Leader");
    }

    public String getGroupIdentifier() {
        return GroupIdentifier;
    }

    public void setGroupIdentifier(String value) {
        this.GroupIdentifier = value;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String value) {
        this.GroupId = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String value) {
        this.Icon = value;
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

    public String getIsRoleChangedBy() {
        return IsRoleChangedBy;
    }

    public void setIsRoleChangedBy(String isRoleChangedBy) {
        this.IsRoleChangedBy = isRoleChangedBy;
    }

    public String getIsStudentGroup() {
        return IsStudentGroup;
    }

    public void setIsStudentGroup(String value) {
        this.IsStudentGroup = value;
    }

    public String getIsDirectRepliesOn() {
        return IsDirectRepliesOn;
    }

    public void setIsDirectRepliesOn(String value) {
        this.IsDirectRepliesOn = value;
    }

    public String getIsGroupApproved() {
        return IsGroupApproved;
    }

    public void setIsGroupApproved(String value) {
        this.IsGroupApproved = value;
    }

    public String getFaculty() {
        return Faculty;
    }

    public void setFaculty(String value) {
        this.Faculty = value;
    }

    public String getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(String value) {
        this.PhotoCount = value;
    }

    public int getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.UnreadCount = unreadCount;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String value) {
        this.RoleLabel = value;
    }

    public String getRolePendingText() {
        return RolePendingText;
    }

    public void setRolePendingText(String value) {
        this.RolePendingText = value;
    }

    /**
     * The value is a long and is parceled with writeLong, so all 64 bits round-trip; this class
     * does no unit or time-zone conversion.
     */
    public long getLastActivityOn() {
        return LastActivityOn;
    }

    public void setLastActivityOn(long lastActivityOn) {
        this.LastActivityOn = lastActivityOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String value) {
        this.Inactive = value;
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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getWallpaper() {
        return Wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        Wallpaper = wallpaper;
    }

    public String getEventCustomFieldLabels() {
        return EventCustomFieldLabels;
    }

    public void setEventCustomFieldLabels(String eventCustomFieldLabels) {
        EventCustomFieldLabels = eventCustomFieldLabels;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this member.
     */
    public com.mirivex.groupchat.mvp.data.LeaderInfo getLeaderInfo() {
        return LeaderInfo;
    }

    public void setLeaderInfo(com.mirivex.groupchat.mvp.data.LeaderInfo leaderInfo) {
        LeaderInfo = leaderInfo;
    }

    /**
     * Returns 0, meaning no file descriptors are declared; flags from the nested Parcelables are
     * not merged into this value.
     */
    @Override
    public int describeContents() {
        return 0;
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

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public int getEasyMemberStatus() {
        return EasyMemberStatus;
    }

    public void setEasyMemberStatus(int easyMemberStatus) {
        EasyMemberStatus = easyMemberStatus;
    }

    public String getMemberPendingText() {
        return MemberPendingText;
    }

    public void setMemberPendingText(String memberPendingText) {
        MemberPendingText = memberPendingText;
    }

    public MessageResponses getMessage_responses() {
        return message_responses;
    }

    public void setMessage_responses(MessageResponses message_responses) {
        this.message_responses = message_responses;
    }

    public String getGroupMemberStatus() {
        return GroupMemberStatus;
    }

    public String getJoinType() {
        return JoinType;
    }

    public void setJoinType(String joinType) {
        JoinType = joinType;
    }

    public void setGroupMemberStatus(String groupMemberStatus) {
        GroupMemberStatus = groupMemberStatus;
    }

    /**
     * Quotes the String fields and prints the numbers bare; a null field appears as null. The
     * nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "GroupMember{" +
                "GroupIdentifier='" + GroupIdentifier + '\'' +
                ", GroupId='" + GroupId + '\'' +
                ", Name='" + Name + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Type='" + Type + '\'' +
                ", IsUpdateRole='" + IsUpdateRole + '\'' +
                ", IsRoleChangedBy='" + IsRoleChangedBy + '\'' +
                ", IsStudentGroup='" + IsStudentGroup + '\'' +
                ", IsDirectRepliesOn='" + IsDirectRepliesOn + '\'' +
                ", IsGroupApproved='" + IsGroupApproved + '\'' +
                ", Faculty='" + Faculty + '\'' +
                ", PhotoCount='" + PhotoCount + '\'' +
                ", UnreadCount=" + UnreadCount +
                ", RoleLabel='" + RoleLabel + '\'' +
                ", RolePendingText='" + RolePendingText + '\'' +
                ", LastActivityOn=" + LastActivityOn +
                ", Inactive='" + Inactive + '\'' +
                ", rc=" + rc +
                ", rm='" + rm + '\'' +
                ", selected=" + selected +
                ", EventCustomFieldLabels='" + EventCustomFieldLabels + '\'' +
                ", LeaderInfo=" + LeaderInfo +
                ", EventsCount=" + EventsCount +
                ", PhotosCount=" + PhotosCount +
                ", MembersCount=" + MembersCount +
                ", MessagesCount=" + MessagesCount +
                ", Wallpaper='" + Wallpaper + '\'' +
                ", GroupType='" + GroupType + '\'' +
                ", EasyMemberStatus=" + EasyMemberStatus +
                ", MemberPendingText='" + MemberPendingText + '\'' +
                ", GroupMemberStatus='" + GroupMemberStatus + '\'' +
                ", JoinType='" + JoinType + '\'' +
                ", message_responses=" + message_responses +
                '}';
    }
}

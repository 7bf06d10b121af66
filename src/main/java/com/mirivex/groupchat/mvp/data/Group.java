/*
 * Parcelable bundle of group and user details: ids, image and photo ids, the user's role, name and
 * email, access and approval settings, rating data, a post size limit, leader, member and SWNGroup
 * lists, and a nested GroupMember of group details. The Parcel constructor and writeToParcel carry
 * 29 values in one fixed order, with CREATOR rebuilding instances; the three member lists and
 * UserRegistrationType are not among them. So a Group rebuilt from a Parcel has null lists and
 * UserRegistrationType 0, while every other field comes back as written.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Group implements Parcelable {

    private int rc;
    private String rm;
    private String vem;
    private String gid;
    private String qrid;
    private String uid;
    private String image;
    private String PhotoId;
    private String sm;
    private String userrole;
    private String RoleId;
    private String RoleLabel;
    private String FirstName;
    private String LastName;
    private String Email;
    /**
     * Leader, Member and SWNGroup exist only in memory; writeToParcel does not emit them.
     */
    private List<GroupMember> Leader;
    private List<GroupMember> Member;
    private List<GroupMember> SWNGroup;
    private String CreateAccess;
    private String pns;
    /**
     * Stored as int, so the setter accepts any number; no range is enforced here.
     */
    private int IsPhotoApproved;
    private String MessageId;
    private String server_timestamp;
    private String RatingStatus;
    private int post_max_size;
    private String AutoApprovalText;
    private int IsAutoApproval;
    private String uemail;
    private String ratingid;
    /**
     * Starts as "0" for objects built with the no-argument constructor; the Parcel constructor
     * overwrites it with whatever was written, which may be null.
     */
    private String ForcedPwdReset = "0";
    /**
     * Not parcelled, so this initialiser is what sets it to 0 on every unparcelled copy.
     */
    private int UserRegistrationType = 0;
    private int LastActivityGroupId;
    /**
     * Nested as a whole Parcelable rather than a typed list, so writeParcelable stores its class
     * name ahead of its data.
     */
    private GroupMember groupdetails;

    public Group() {

    }

    /**
     * Reads in the exact order writeToParcel writes: the leading int rc, strings and ints
     * interleaved, then groupdetails last; any new field has to be added at the same spot in both
     * methods.
     */
    public Group(Parcel source) {
        rc = source.readInt();
        rm = source.readString();
        vem = source.readString();
        gid = source.readString();
        qrid = source.readString();
        uid = source.readString();
        image = source.readString();
        PhotoId = source.readString();
        sm = source.readString();
        userrole = source.readString();
        RoleId = source.readString();
        RoleLabel = source.readString();
        FirstName = source.readString();
        LastName = source.readString();
        Email = source.readString();
        CreateAccess = source.readString();
        pns = source.readString();
        // IsPhotoApproved, post_max_size, IsAutoApproval and LastActivityGroupId are the ints
        // mixed among the strings; reading one with readString would misalign every value after
        // it.
        IsPhotoApproved = source.readInt();
        MessageId = source.readString();
        server_timestamp = source.readString();
        RatingStatus = source.readString();
        post_max_size = source.readInt();
        AutoApprovalText = source.readString();
        IsAutoApproval = source.readInt();
        uemail = source.readString();
        ratingid = source.readString();
        ForcedPwdReset = source.readString();
        LastActivityGroupId = source.readInt();
        // Passes GroupMember's class loader so the nested object's class can be resolved; a null
        // written by writeParcelable comes back as null.
        groupdetails = source.readParcelable(GroupMember.class.getClassLoader());
    }

    /**
     * Field order here defines the Parcel layout that the Parcel constructor depends on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeString(vem);
        dest.writeString(gid);
        dest.writeString(qrid);
        dest.writeString(uid);
        dest.writeString(image);
        dest.writeString(PhotoId);
        dest.writeString(sm);
        dest.writeString(userrole);
        dest.writeString(RoleId);
        dest.writeString(RoleLabel);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Email);
        dest.writeString(CreateAccess);
        dest.writeString(pns);
        dest.writeInt(IsPhotoApproved);
        dest.writeString(MessageId);
        dest.writeString(server_timestamp);
        dest.writeString(RatingStatus);
        dest.writeInt(post_max_size);
        dest.writeString(AutoApprovalText);
        dest.writeInt(IsAutoApproval);
        dest.writeString(uemail);
        dest.writeString(ratingid);
        dest.writeString(ForcedPwdReset);
        dest.writeInt(LastActivityGroupId);
        // flags is forwarded so the nested GroupMember is written with the same flags.
        dest.writeParcelable(groupdetails, flags);
    }

    public String getForcedPwdReset() {
        return ForcedPwdReset;
    }

    public void setForcedPwdReset(String forcedPwdReset) {
        ForcedPwdReset = forcedPwdReset;
    }

    public GroupMember getGroupdetails() {
        return groupdetails;
    }

    public void setGroupdetails(GroupMember groupdetails) {
        this.groupdetails = groupdetails;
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

    public String getVem() {
        return vem;
    }

    public void setVem(String vem) {
        this.vem = vem;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(String photoId) {
        PhotoId = photoId;
    }

    public String getUserrole() {
        return userrole;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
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

    /**
     * Plural accessor names sit over the singular fields Leader and Member; the getters return the
     * stored lists, not copies.
     */
    public List<GroupMember> getLeaders() {
        return Leader;
    }

    /**
     * Stores the caller's list reference directly.
     */
    public void setLeaders(List<GroupMember> leaders) {
        this.Leader = leaders;
    }

    public List<GroupMember> getMembers() {
        return Member;
    }

    public void setMembers(List<GroupMember> members) {
        this.Member = members;
    }

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public String getCreateAccess() {
        return CreateAccess;
    }

    public void setCreateAccess(String createAccess) {
        CreateAccess = createAccess;
    }

    public String getPns() {
        return pns;
    }

    public void setPns(String pns) {
        this.pns = pns;
    }

    public int getIsPhotoApproved() {
        return IsPhotoApproved;
    }

    public void setIsPhotoApproved(int isPhotoApproved) {
        IsPhotoApproved = isPhotoApproved;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(String server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public String getRatingStatus() {
        return RatingStatus;
    }

    public void setRatingStatus(String ratingStatus) {
        RatingStatus = ratingStatus;
    }

    public int getPost_max_size() {
        return post_max_size;
    }

    public void setPost_max_size(int post_max_size) {
        this.post_max_size = post_max_size;
    }

    public String getAutoApprovalText() {
        return AutoApprovalText;
    }

    public void setAutoApprovalText(String autoApprovalText) {
        AutoApprovalText = autoApprovalText;
    }

    public int getIsAutoApproval() {
        return IsAutoApproval;
    }

    public void setIsAutoApproval(int isAutoApproval) {
        IsAutoApproval = isAutoApproval;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getRatingid() {
        return ratingid;
    }

    public void setRatingid(String ratingid) {
        this.ratingid = ratingid;
    }

    public int getLastActivityGroupId() {
        return LastActivityGroupId;
    }

    public void setLastActivityGroupId(int lastActivityGroupId) {
        LastActivityGroupId = lastActivityGroupId;
    }

    /**
     * These accessors follow the field's own name, unlike getLeaders and getMembers.
     */
    public List<GroupMember> getSWNGroup() {
        return SWNGroup;
    }

    public void setSWNGroup(List<GroupMember> SWNGroup) {
        this.SWNGroup = SWNGroup;
    }

    @Override
    public int describeContents() {
        // 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public String toString() {
        // Covers only rc through LastName; email, lists, approval, rating and groupdetails values
        // are not included.
        return "rc=" + rc + ", rm=" + rm + ", vem=" + vem + ", gid" + gid +
                ", qrid=" + qrid + ", uid=" + uid + ", image" + image +
                ", sm=" + sm + ", userrole=" + userrole + ", RoleId=" + RoleId +
                ", RoleLabel=" + RoleLabel + ", FirstName=" + FirstName + ", LastName" + LastName;

    }

    public int getUserRegistrationType() {
        return UserRegistrationType;
    }

    public void setUserRegistrationType(int userRegistrationType) {
        UserRegistrationType = userRegistrationType;
    }

    /**
     * Android finds this static field by its name when rebuilding a Group from a Parcel.
     */
    public static Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}

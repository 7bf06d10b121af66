/*
 * Holds one user's account record and lets it travel between Android components as a Parcel. The
 * record covers identity, contact details, role, notification settings, social login ids,
 * activation data and the rc/rm pair. The Parcel constructor and writeToParcel walk the same 32
 * fields in the same order, and CREATOR connects the framework to that constructor. Nearly every
 * value is kept as a String exactly as given, including flags and timestamps, so nothing here
 * parses or validates it. The getters and setters only read and replace fields.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable {
    private String UserId;
    private String FirstName;
    private String LastName;
    private String Phone;
    private String Email;
    private String RoleId;
    private String Photo;
    private String InstanceId;
    private String CampusId;
    private String ModuleId;
    private String DeviceId;
    /**
     * Flags such as this one, Inactive and IsEmailNotificationOn are stored as Strings, not
     * booleans, so any test of them is a string comparison. A null stays null through a parcel
     * round trip.
     */
    private String IsNotificationOn;
    /**
     * Timestamps are plain Strings, and no format is enforced here.
     */
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String GuestAssociation;
    private String Children;
    private String IsEmailNotificationOn;
    private String FaceBookId;
    private String GoogleId;
    private String AppleId;
    private String Password;
    private String ActivationCode;
    private String ActivationCodeCreatedOn;
    private String CreateAccess;
    private String SocialLoginEmail;
    private String LoginType;
    private String RoleLabel;
    /**
     * The only array field. It is parceled with writeStringArray and createStringArray, which keep
     * element order and return null for a null array.
     */
    private String[] MultiRoleLabels;
    /**
     * Only IsAutoApproval and rc are ints. A new int field needs writeInt and readInt at the same
     * position in both parcel methods.
     */
    private int IsAutoApproval;
    private int rc;
    private String rm;

    /**
     * Gives an instance whose Strings and array are null and whose ints are zero until the setters
     * fill them.
     */
    public UserData()
    {
    }
    /**
     * Reads the layout by position: 28 strings from UserId to RoleLabel, then the string array,
     * then IsAutoApproval and rc as ints, then rm. A field added to writeToParcel but not here, or
     * added at a different position, makes every later read pick up the wrong value.
     */
    public UserData(Parcel in) {
        UserId=in.readString();
        FirstName=in.readString();
        LastName=in.readString();
        Phone=in.readString();
        Email=in.readString();
        RoleId=in.readString();
        Photo=in.readString();
        InstanceId=in.readString();
        CampusId=in.readString();
        ModuleId=in.readString();
        DeviceId=in.readString();
        IsNotificationOn=in.readString();
        CreatedOn=in.readString();
        ModifiedOn=in.readString();
        Inactive=in.readString();
        GuestAssociation=in.readString();
        Children=in.readString();
        IsEmailNotificationOn=in.readString();
        FaceBookId=in.readString();
        GoogleId=in.readString();
        AppleId=in.readString();
        Password=in.readString();
        ActivationCode=in.readString();
        ActivationCodeCreatedOn=in.readString();
        CreateAccess=in.readString();
        SocialLoginEmail=in.readString();
        LoginType=in.readString();
        RoleLabel=in.readString();
        // Must stay at this slot, after RoleLabel and before the ints, to match the
        // writeStringArray call below.
        MultiRoleLabels=in.createStringArray();
        IsAutoApproval=in.readInt();
        rc=in.readInt();
        rm=in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout and must stay identical to the
        // constructor. For example, AppleId is the 21st string, written right after GoogleId, and
        // the constructor also reads it 21st.
        dest.writeString(UserId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Phone);
        dest.writeString(Email);
        dest.writeString(RoleId);
        dest.writeString(Photo);
        dest.writeString(InstanceId);
        dest.writeString(CampusId);
        dest.writeString(ModuleId);
        dest.writeString(DeviceId);
        dest.writeString(IsNotificationOn);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(GuestAssociation);
        dest.writeString(Children);
        dest.writeString(IsEmailNotificationOn);
        dest.writeString(FaceBookId);
        dest.writeString(GoogleId);
        dest.writeString(AppleId);
        dest.writeString(Password);
        dest.writeString(ActivationCode);
        dest.writeString(ActivationCodeCreatedOn);
        dest.writeString(CreateAccess);
        dest.writeString(SocialLoginEmail);
        dest.writeString(LoginType);
        dest.writeString(RoleLabel);
        // A null array is written with a negative length and read back as null.
        dest.writeStringArray(MultiRoleLabels);
        dest.writeInt(IsAutoApproval);
        dest.writeInt(rc);
        dest.writeString(rm);
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }
    /**
     * The framework looks up this public static CREATOR field to rebuild instances.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static Creator<UserData> CREATOR=new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel parcel) {
            return new UserData(parcel);
        }

        @Override
        public UserData[] newArray(int i) {
            // Only sizes the array; every slot starts null.
            return new UserData[i];
        }
    };

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String instanceId) {
        InstanceId = instanceId;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String campusId) {
        CampusId = campusId;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getIsNotificationOn() {
        return IsNotificationOn;
    }

    public void setIsNotificationOn(String isNotificationOn) {
        IsNotificationOn = isNotificationOn;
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

    public String getGuestAssociation() {
        return GuestAssociation;
    }

    public void setGuestAssociation(String guestAssociation) {
        GuestAssociation = guestAssociation;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String children) {
        Children = children;
    }

    public String getIsEmailNotificationOn() {
        return IsEmailNotificationOn;
    }

    public void setIsEmailNotificationOn(String isEmailNotificationOn) {
        IsEmailNotificationOn = isEmailNotificationOn;
    }

    public String getFaceBookId() {
        return FaceBookId;
    }

    public void setFaceBookId(String faceBookId) {
        FaceBookId = faceBookId;
    }

    public String getGoogleId() {
        return GoogleId;
    }

    public void setGoogleId(String googleId) {
        GoogleId = googleId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public String getActivationCodeCreatedOn() {
        return ActivationCodeCreatedOn;
    }

    public void setActivationCodeCreatedOn(String activationCodeCreatedOn) {
        ActivationCodeCreatedOn = activationCodeCreatedOn;
    }

    public String getCreateAccess() {
        return CreateAccess;
    }

    public void setCreateAccess(String createAccess) {
        CreateAccess = createAccess;
    }

    public String getSocialLoginEmail() {
        return SocialLoginEmail;
    }

    public void setSocialLoginEmail(String socialLoginEmail) {
        SocialLoginEmail = socialLoginEmail;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
    }

    /**
     * Hands back the stored array itself, so changes to its elements show up in this object.
     */
    public String[] getMultiRoleLabels() {
        return MultiRoleLabels;
    }

    public void setMultiRoleLabels(String[] multiRoleLabels) {
        MultiRoleLabels = multiRoleLabels;
    }

    public int getIsAutoApproval() {
        return IsAutoApproval;
    }

    public void setIsAutoApproval(int isAutoApproval) {
        IsAutoApproval = isAutoApproval;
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

    /**
     * These accessors sit last, but in the parcel AppleId lies between GoogleId and Password.
     */
    public String getAppleId() {
        return AppleId;
    }

    public void setAppleId(String appleId) {
        AppleId = appleId;
    }
}

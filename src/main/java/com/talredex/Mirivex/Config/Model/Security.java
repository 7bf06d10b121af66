/*
 * Holds the security settings as seven strings and four string lists, and passes them through a
 * Parcel. writeToParcel and the Parcel constructor handle the fields in the same order, strings
 * first and then lists. A field added to one must go at the same position in the other, or every
 * later read shifts. The strings start as null and the lists start empty.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The SECURITY part of the config feed: where logins and access requests are sent, and which
 * form fields each of them takes (none until the feed names them).
 */
public class Security implements Parcelable {

    private String groupSubmitLink;
    private String privateLink;
    private String privateHelpLink;
    private String protectedReqLink;
    private String protectedSubmitLink;
    private String protectedReqStr;
    private String protectedResponseStr;
    /**
     * The lists are created here for two reasons: the getters return an empty list rather than
     * null until a setter replaces it, and readStringList in the Parcel constructor needs an
     * existing list to fill.
     */
    private List<String> groupsubmitParams = new ArrayList<String>();
    private List<String> privateParams = new ArrayList<String>();
    private List<String> protectedReqParams = new ArrayList<String>();
    private List<String> protectedSubParams = new ArrayList<String>();

    public Security() {
    }

    /**
     * Reads exactly in the order writeToParcel writes: the seven strings, then the four lists.
     */
    protected Security(Parcel in) {
        groupSubmitLink = in.readString();
        privateLink = in.readString();
        privateHelpLink = in.readString();
        protectedReqLink = in.readString();
        protectedSubmitLink = in.readString();
        protectedReqStr = in.readString();
        protectedResponseStr = in.readString();
        // readStringList fills the list created at the field declaration instead of making a new
        // one.
        in.readStringList(groupsubmitParams);
        in.readStringList(privateParams);
        in.readStringList(protectedReqParams);
        in.readStringList(protectedSubParams);
    }

    public String getGroupSubmitLink() {
        return groupSubmitLink;
    }

    public void setGroupSubmitLink(String groupSubmitLink) {
        this.groupSubmitLink = groupSubmitLink;
    }

    public String getPrivateLink() {
        return privateLink;
    }

    public void setPrivateLink(String privateLink) {
        this.privateLink = privateLink;
    }

    public String getPrivateHelpLink() {
        return privateHelpLink;
    }

    public void setPrivateHelpLink(String privateHelpLink) {
        this.privateHelpLink = privateHelpLink;
    }

    public String getProtectedReqLink() {
        return protectedReqLink;
    }

    public void setProtectedReqLink(String protectedReqLink) {
        this.protectedReqLink = protectedReqLink;
    }

    public String getProtectedSubmitLink() {
        return protectedSubmitLink;
    }

    public void setProtectedSubmitLink(String protectedSubmitLink) {
        this.protectedSubmitLink = protectedSubmitLink;
    }

    public String getProtectedReqStr() {
        return protectedReqStr;
    }

    public void setProtectedReqStr(String protectedReqStr) {
        this.protectedReqStr = protectedReqStr;
    }

    public String getProtectedResponseStr() {
        return protectedResponseStr;
    }

    public void setProtectedResponseStr(String protectedResponseStr) {
        this.protectedResponseStr = protectedResponseStr;
    }

    public List<String> getGroupsubmitParams() {
        return groupsubmitParams;
    }

    /**
     * The setters keep the given list itself, so later changes the caller makes to that list show
     * up in the getter and in the next writeToParcel.
     */
    public void setGroupsubmitParams(List<String> groupsubmitParams) {
        this.groupsubmitParams = groupsubmitParams;
    }

    public List<String> getPrivateParams() {
        return privateParams;
    }

    public void setPrivateParams(List<String> privateParams) {
        this.privateParams = privateParams;
    }

    public List<String> getProtectedReqParams() {
        return protectedReqParams;
    }

    public void setProtectedReqParams(List<String> protectedReqParams) {
        this.protectedReqParams = protectedReqParams;
    }

    public List<String> getProtectedSubParams() {
        return protectedSubParams;
    }

    public void setProtectedSubParams(List<String> protectedSubParams) {
        this.protectedSubParams = protectedSubParams;
    }

    /**
     * The content holds no file descriptors, so no flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupSubmitLink);
        dest.writeString(privateLink);
        dest.writeString(privateHelpLink);
        dest.writeString(protectedReqLink);
        dest.writeString(protectedSubmitLink);
        dest.writeString(protectedReqStr);
        dest.writeString(protectedResponseStr);
        dest.writeStringList(groupsubmitParams);
        dest.writeStringList(privateParams);
        dest.writeStringList(protectedReqParams);
        dest.writeStringList(protectedSubParams);
    }

    /**
     * Used when a Security is read back from a Parcel or an Intent extra; newArray returns an
     * array with empty slots.
     */
    public static final Creator<Security> CREATOR = new Creator<Security>() {
        @Override
        public Security createFromParcel(Parcel in) {
            return new Security(in);
        }

        @Override
        public Security[] newArray(int size) {
            return new Security[size];
        }
    };
}

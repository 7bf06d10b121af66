/*
 * Carries the LinkedIn part of the social feed as seven strings and makes it Parcelable so it can
 * be passed between screens. BaseFragment reads its join, jobs and classmates links from
 * SocialRequests.linkedindata to open the tab pages. The company id is the only other value with a
 * getter. Reading and writing a parcel use the same fixed field order.
 */
package com.talredex.Mirivex.Social.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The LinkedIn settings of the social feed (LINKEDIN element): group, company and the pages the
 * LinkedIn tabs open (join, jobs, classmates).
 */
public class LinkedinItem implements Parcelable {

    private String linkedInGroupId;
    private String linkedInCmpName;
    private String linkedInCmpId;
    private String joinLink;
    private String companyLink;
    private String jobLink;
    private String classmatesLink;

    /**
     * Empty constructor for building the item field by field through the setters.
     */
    public LinkedinItem() {
    }

    public void setLinkedInGroupId(String linkedInGroupId) {
        this.linkedInGroupId = linkedInGroupId;
    }

    public void setLinkedInCmpName(String linkedInCmpName) {
        this.linkedInCmpName = linkedInCmpName;
    }

    public String getLinkedInCmpId() {
        return linkedInCmpId;
    }

    public void setLinkedInCmpId(String linkedInCmpId) {
        this.linkedInCmpId = linkedInCmpId;
    }

    /**
     * Returned as stored and null when never set; BaseFragment passes it straight on as the
     * WebViewFragment's Link argument.
     */
    public String getJoinLink() {
        return joinLink;
    }

    public void setJoinLink(String joinLink) {
        this.joinLink = joinLink;
    }

    public void setCompanyLink(String companyLink) {
        this.companyLink = companyLink;
    }

    public String getJobLink() {
        return jobLink;
    }

    public void setJobLink(String jobLink) {
        this.jobLink = jobLink;
    }

    public String getClassmatesLink() {
        return classmatesLink;
    }

    public void setClassmatesLink(String classmatesLink) {
        this.classmatesLink = classmatesLink;
    }

    /**
     * Field order must match writeToParcel: group id, company name, company id, then the join,
     * company, jobs and classmates links.
     */
    protected LinkedinItem(Parcel in) {
        linkedInGroupId = in.readString();
        linkedInCmpName = in.readString();
        linkedInCmpId = in.readString();
        joinLink = in.readString();
        companyLink = in.readString();
        jobLink = in.readString();
        classmatesLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(linkedInGroupId);
        out.writeString(linkedInCmpName);
        out.writeString(linkedInCmpId);
        out.writeString(joinLink);
        out.writeString(companyLink);
        out.writeString(jobLink);
        out.writeString(classmatesLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets SocialFeedData read this item back with readParcelable, using this class's loader.
     */
    public static final Parcelable.Creator<LinkedinItem> CREATOR = new Parcelable.Creator<LinkedinItem>() {
        @Override
        public LinkedinItem createFromParcel(Parcel in) {
            return new LinkedinItem(in);
        }

        @Override
        public LinkedinItem[] newArray(int size) {
            return new LinkedinItem[size];
        }
    };
}

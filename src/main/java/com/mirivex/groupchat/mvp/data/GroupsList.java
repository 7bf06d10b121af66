/*
 * Carries either a list of groups or a single group, both as Members objects, along with an int
 * and a string, and parcels them in a fixed order. The list goes through Members.CREATOR and the
 * single group through writeParcelable, and either one can be null.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Groups found by a search (groups) or the one group a join code names (groupDetail).
 */
public class GroupsList implements Parcelable {
    private int rc;
    private String rm;
    private List<Members> groups;
    private Members groupDetail;

    public GroupsList() {
    }

    protected GroupsList(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        groups = in.createTypedArrayList(Members.CREATOR);
        // readParcelable needs a class loader that can find Members, because writeParcelable
        // stores the class name ahead of the object; a null groupDetail reads back as null.
        groupDetail = in.readParcelable(Members.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeTypedList(groups);
        dest.writeParcelable(groupDetail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupsList> CREATOR = new Creator<GroupsList>() {
        @Override
        public GroupsList createFromParcel(Parcel in) {
            return new GroupsList(in);
        }

        @Override
        public GroupsList[] newArray(int size) {
            return new GroupsList[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public List<Members> getGroups() {
        return groups;
    }

    public Members getGroupDetail() {
        return groupDetail;
    }

}

/*
 * Holds a campus id and name and implements Parcelable, so it can be written into a Parcel and
 * rebuilt from one.
 */
package com.talredex.Mirivex.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campus of a multi-campus school: id and name.
 */
public class Campus implements Parcelable {

    private String campusID;
    private String campusName;

    /**
     * Builds an empty campus that is filled through the setters.
     */
    public Campus() {
    }

    public String getCampusID() {
        return campusID;
    }

    public void setCampusID(String campusID) {
        this.campusID = campusID;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id first and then name;
     * changing only one of the two orders would swap the values.
     */
    protected Campus(Parcel in) {
        campusID = in.readString();
        campusName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(campusID);
        out.writeString(campusName);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this creator to rebuild instances; newArray only allocates the array and
     * leaves every slot null.
     */
    public static final Parcelable.Creator<Campus> CREATOR = new Parcelable.Creator<Campus>() {
        @Override
        public Campus createFromParcel(Parcel in) {
            return new Campus(in);
        }

        @Override
        public Campus[] newArray(int size) {
            return new Campus[size];
        }
    };
}

/*
 * Holds one maintenance version entry with a status, a version, a title, a message and a URL, and
 * passes itself through an Android Parcel, as the list items inside the grouping maintenance class
 * do.
 */
package com.mirivex.groupchat.mvp.data.appMaintenance;

import android.os.Parcel;
import android.os.Parcelable;

//Grouping MVERSION
public class MVERSION implements Parcelable {

    public static final Creator<MVERSION> CREATOR = new Creator<MVERSION>() {
        @Override
        public MVERSION createFromParcel(Parcel in) {
            return new MVERSION(in);
        }

        @Override
        public MVERSION[] newArray(int size) {
            return new MVERSION[size];
        }
    };
    /**
     * Starts as "0" when the no-argument constructor is used; the parcel constructor replaces it
     * with whatever was written, null included.
     */
    private String MAINTENANCESTATUS = "0";
    private String MAINTENANCEVERSION;

    /**
     * Title, message and URL are not written to the parcel, so a copy rebuilt from a parcel has
     * all three as null.
     */
    private String title, message;
    private String URL;

    public MVERSION() {
    }

    /**
     * Reads status and then version, the same order that writeToParcel uses; changing only one of
     * the two orders would swap the values.
     */
    protected MVERSION(Parcel in) {
        MAINTENANCESTATUS = in.readString();
        MAINTENANCEVERSION = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MAINTENANCESTATUS);
        dest.writeString(MAINTENANCEVERSION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMAINTENANCESTATUS() {
        return MAINTENANCESTATUS;
    }

    public String getMAINTENANCEVERSION() {
        return MAINTENANCEVERSION;
    }

    public String getURL() {
        return URL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Wraps a single grouping maintenance object so it can travel through a Parcel as one nested
 * parcelable.
 */
package com.mirivex.groupchat.mvp.data.appMaintenance;

import android.os.Parcel;
import android.os.Parcelable;

public class Maintenaces implements Parcelable {

    public static final Creator<Maintenaces> CREATOR = new Creator<Maintenaces>() {
        @Override
        public Maintenaces createFromParcel(Parcel in) {
            return new Maintenaces(in);
        }

        @Override
        public Maintenaces[] newArray(int size) {
            return new Maintenaces[size];
        }
    };
    
    /**
     * May be null: writeParcelable then writes a null marker, and readParcelable returns null for
     * it.
     */
    private APPMAINTENANCE APPMAINTENANCE;

    public Maintenaces() {
    }

    /**
     * Passes the wrapped class's loader so readParcelable can resolve its CREATOR; the cast holds
     * because writeToParcel writes only this one field.
     */
    protected Maintenaces(Parcel in) {
        APPMAINTENANCE = (APPMAINTENANCE) in.readParcelable(APPMAINTENANCE.class.getClassLoader());
    }

    public APPMAINTENANCE getAPPMAINTENANCE() {
        return APPMAINTENANCE;
    }

    public void setAPPMAINTENANCE(APPMAINTENANCE APPMAINTENANCE) {
        this.APPMAINTENANCE = APPMAINTENANCE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags on so the nested object is written in the same context as this wrapper.
        dest.writeParcelable(APPMAINTENANCE, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

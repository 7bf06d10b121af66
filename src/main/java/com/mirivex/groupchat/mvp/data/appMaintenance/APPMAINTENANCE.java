package com.mirivex.groupchat.mvp.data.appMaintenance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds the maintenance title, the maintenance message and a list of MVERSION entries.
 */
public class APPMAINTENANCE implements Parcelable {                                             //Grupping APP MAINTENANCE

    public static final Creator<APPMAINTENANCE> CREATOR = new Creator<APPMAINTENANCE>() {
        @Override
        public APPMAINTENANCE createFromParcel(Parcel in) {
            return new APPMAINTENANCE(in);
        }

        @Override
        public APPMAINTENANCE[] newArray(int size) {
            return new APPMAINTENANCE[size];
        }
    };
    private String MAINTENANCETITLE;

    public List<MVERSION> getMVERSION() {
        return MVERSION;
    }

    public void setMVERSION(List<MVERSION> MVERSION) {
        this.MVERSION = MVERSION;
    }

    private String MAINTENANCEMESSAGE;
    private List<MVERSION> MVERSION;

    public APPMAINTENANCE() {
    }

    /**
     * Reads the title, the message and then the version list, in the same order writeToParcel writes them. Parcel
     * strings carry no names, so the two orders must always match.
     */
    protected APPMAINTENANCE(Parcel in) {
        MAINTENANCETITLE = in.readString();
        MAINTENANCEMESSAGE = in.readString();
        MVERSION = in.readArrayList(MVERSION.class.getClassLoader());
    }

    /**
     * Writes the title first, then the message, then the version list. Any change here must also be made in the parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MAINTENANCETITLE);
        dest.writeString(MAINTENANCEMESSAGE);
        dest.writeList(MVERSION);
    }

    public String getMAINTENANCETITLE() {
        return MAINTENANCETITLE;
    }

    public void setMAINTENANCETITLE(String MAINTENANCETITLE) {
        this.MAINTENANCETITLE = MAINTENANCETITLE;
    }

    public String getMAINTENANCEMESSAGE() {
        return MAINTENANCEMESSAGE;
    }

    public void setMAINTENANCEMESSAGE(String MAINTENANCEMESSAGE) {
        this.MAINTENANCEMESSAGE = MAINTENANCEMESSAGE;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

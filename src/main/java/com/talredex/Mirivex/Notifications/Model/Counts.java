/*
 * Plain holder for an instance id, name, total count and logo, all kept as strings, which Android
 * can pack into a Parcel and rebuild from one through CREATOR.
 */
package com.talredex.Mirivex.Notifications.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Counts implements Parcelable{
    private String InstanceId;
    private String InstanceName;
    /**
     * Held as a String, not a number, so it is stored and parcelled as text without any parsing.
     */
    private String TotalCount;
    private String Logo;

    public Counts() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; a Parcel carries no
     * field names, so adding or reordering a field means changing both methods together or values
     * land in the wrong fields.
     */
    protected Counts(Parcel in) {
        InstanceId = in.readString();
        InstanceName = in.readString();
        TotalCount = in.readString();
        Logo = in.readString();
    }

    public static final Creator<Counts> CREATOR = new Creator<Counts>() {
        @Override
        public Counts createFromParcel(Parcel in) {
            return new Counts(in);
        }

        @Override
        public Counts[] newArray(int size) {
            return new Counts[size];
        }
    };

    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String instanceId) {
        InstanceId = instanceId;
    }

    public String getInstanceName() {
        return InstanceName;
    }

    public void setInstanceName(String instanceName) {
        InstanceName = instanceName;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(InstanceId);
        parcel.writeString(InstanceName);
        parcel.writeString(TotalCount);
        parcel.writeString(Logo);
    }
}

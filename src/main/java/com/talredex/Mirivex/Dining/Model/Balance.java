/*
 * Holds three account balances as strings so they can be passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must agree on order: meals first, then the
 * other two balances in the order they are declared. CREATOR rebuilds one object, or an empty
 * array of a given size, from that stream.
 */
package com.talredex.Mirivex.Dining.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Balance implements Parcelable {

    private String meals;
    private String eagleBucks;
    private String sodexoBucks;

    /**
     * Reads the three strings in the exact order writeToParcel wrote them. If either side changes
     * order, values land in the wrong fields without any error.
     */
    public Balance(Parcel in) {
        setMeals(in.readString());
        setEagleBucks(in.readString());
        setSodexoBucks(in.readString());
    }

    public String getMeals() {
        return meals;
    }

    public void setMeals(String meals) {
        this.meals = meals;
    }

    public String getEagleBucks() {
        return eagleBucks;
    }

    public void setEagleBucks(String eagleBucks) {
        this.eagleBucks = eagleBucks;
    }

    public String getSodexoBucks() {
        return sodexoBucks;
    }

    public void setSodexoBucks(String sodexoBucks) {
        this.sodexoBucks = sodexoBucks;
    }

    public Balance() {

    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            return new Balance(in);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMeals());
        dest.writeString(getEagleBucks());
        dest.writeString(getSodexoBucks());
    }
}//end balance class

/*
 * Holds an event category as three strings, each starting empty, and implements Parcelable so
 * categories and lists of them can be put into intents and bundles.
 */
package com.talredex.Mirivex.Calendar.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event category: its id, its name and, in district apps, the school it belongs to.
 */
public class Category implements Parcelable {

    private String schoolid = "";
    private String id = "";
    private String name = "";

    public Category() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps values between fields.
     */
    protected Category(Parcel in) {
        schoolid = in.readString();
        id = in.readString();
        name = in.readString();
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolid);
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single categories, and arrays of them,
     * from a parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}

/*
 * A single directory tag name that can travel between screens inside intent extras. The parcel
 * holds one string, written and read in the same place. toString returns the tag name, so an
 * ArrayAdapter shows it as the row text.
 */
package com.talredex.Mirivex.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A directory category, known by its tag name.
 */
public class Category implements Parcelable {

    /**
     * Starts as "" so toString and getTagname have a value before any setter runs.
     */
    private String tagname = "";

    public Category() {
    }

    protected Category(Parcel in) {
        tagname = in.readString();
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    @Override
    public String toString() {
        // Row text for ArrayAdapter in the category list.
        return tagname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagname);
    }

    /**
     * Android unparcels a Parcelable through this public static CREATOR field, so the field's name
     * and modifiers must stay as they are.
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

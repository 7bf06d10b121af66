/*
 * Holds one segment's id and title and passes them through a Parcel. writeToParcel writes the id
 * and then the title, and the Parcel constructor reads them back in that same order. Both fields
 * stay null until they are set.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push segment of the config feed (PUSH/SEGMENT): its id and title.
 */
public class Segment implements Parcelable {
    private String id;
    private String title;

    public Segment() {
    }

    /**
     * Must read in the order writeToParcel writes: id first, then title.
     */
    protected Segment(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    /**
     * Rebuilds a Segment from a Parcel, for example when one arrives in an Intent extra or a
     * Bundle.
     */
    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };
}

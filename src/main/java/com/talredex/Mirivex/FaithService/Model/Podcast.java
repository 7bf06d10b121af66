/*
 * Podcast data that crosses screens as a Parcelable. Its three strings are written and read in one
 * fixed order, and CREATOR rebuilds the object.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A daily podcast: title, audio URL and publication date ("yyyy-MM-dd HH:mm:ss").
 */
public class Podcast implements Parcelable {

    private String title;
    private String audioUrl;
    /**
     * Kept as the raw string from the feed. No date is parsed in this class.
     */
    private String pubDate;

    public Podcast() {
    }

    public String getTitle() {
        return title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getPubDate() {
        return pubDate;
    }

    /**
     * Reads title, audioUrl and pubDate in exactly the order writeToParcel writes them. Changing
     * one side alone would mix the fields up.
     */
    protected Podcast(Parcel in) {
        title = in.readString();
        audioUrl = in.readString();
        pubDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(audioUrl);
        out.writeString(pubDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Podcast> CREATOR = new Parcelable.Creator<Podcast>() {
        @Override
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        @Override
        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };
}

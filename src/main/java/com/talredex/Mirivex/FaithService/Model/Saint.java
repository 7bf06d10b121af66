/*
 * One saint entry that travels as a Parcelable, on its own or inside Saints. Its four strings are
 * written and read in one fixed order.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saint of a day: name, date ("yyyy-MM-dd HH:mm:ss"), text (HTML) and an optional audio URL.
 */
public class Saint implements Parcelable {

    private String title;
    private String pubDate;
    private String textContent;
    /**
     * May be null when the feed gives no audio, and writeString keeps that null through the
     * parcel.
     */
    private String audioUrl;

    public Saint() {
    }

    public String getTitle() {
        return title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * The order must mirror writeToParcel: title, pubDate, textContent, audioUrl. A mismatch would
     * silently swap fields.
     */
    protected Saint(Parcel in) {
        title = in.readString();
        pubDate = in.readString();
        textContent = in.readString();
        audioUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(pubDate);
        out.writeString(textContent);
        out.writeString(audioUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Saint> CREATOR = new Parcelable.Creator<Saint>() {
        @Override
        public Saint createFromParcel(Parcel in) {
            return new Saint(in);
        }

        @Override
        public Saint[] newArray(int size) {
            return new Saint[size];
        }
    };
}

/*
 * Carries one video from the JSON list to later screens through a Parcel. The nested rating object
 * is written as its average string alone and rebuilt as a new Rating when read. Fields have no
 * setters; they are filled only by JSON reading or by the Parcel constructor.
 */
package com.talredex.Mirivex.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a YouTube list feed (JSON array, keys = field names). All values are text, as the
 * detail screen reads them as strings.
 */
public class Videos implements Parcelable {

    private String content;
    private String title;
    private String videoThumbnails;
    private String link;
    private String videoViewCount;
    private Rating rating;
    private String likeCount;
    private String dislikeCount;

    public Videos() {
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoThumbnails() {
        return videoThumbnails;
    }

    public String getLink() {
        return link;
    }

    public String getVideoViewCount() {
        return videoViewCount;
    }

    /**
     * Never null: a video without rating gives an empty rating.
     */
    public Rating getRating() {
        // When the field is null, a new empty Rating, whose average is null, is returned on each
        // call; the field itself stays null.
        return rating != null ? rating : new Rating();
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    /**
     * Holds only the average. It has no setter, so only JSON reading or the Parcel constructor
     * below fills it.
     */
    public static class Rating {

        private String average;

        public String getAverage() {
            return average;
        }
    }

    protected Videos(Parcel in) {
        content = in.readString();
        title = in.readString();
        videoThumbnails = in.readString();
        link = in.readString();
        videoViewCount = in.readString();
        // A Rating is always created, so a video sent with no rating comes back with an empty one;
        // getRating then gives the same null average it gave before writing.
        rating = new Rating();
        rating.average = in.readString();
        likeCount = in.readString();
        dislikeCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the constructor's read order, one string per field, with the
        // rating as its average.
        out.writeString(content);
        out.writeString(title);
        out.writeString(videoThumbnails);
        out.writeString(link);
        out.writeString(videoViewCount);
        // Goes through getRating so that a null rating writes a null average instead of
        // dereferencing null.
        out.writeString(getRating().getAverage());
        out.writeString(likeCount);
        out.writeString(dislikeCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
        @Override
        public Videos createFromParcel(Parcel in) {
            return new Videos(in);
        }

        @Override
        public Videos[] newArray(int size) {
            return new Videos[size];
        }
    };
}

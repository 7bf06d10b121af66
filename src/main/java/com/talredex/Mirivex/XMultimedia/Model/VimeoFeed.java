/*
 * Holds the videos of a Vimeo list as VimeoItem objects filled from JSON. Fields with
 * @SerializedName take their values from the snake_case key named there; the others come from keys
 * with the same name as the field. VimeoItem implements Parcelable and writes its seven strings,
 * so one video can be written to a Parcel and rebuilt from it.
 */
package com.talredex.Mirivex.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The videos of a Vimeo list (JSON array in Vimeo's simple API v2 list format).
 */
public class VimeoFeed {

    /**
     * Starts empty. setFeed replaces the list object, so a list got earlier from getFeeds does not
     * see the new videos.
     */
    private ArrayList<VimeoItem> feeds = new ArrayList<>();

    public ArrayList<VimeoItem> getFeeds() {
        return feeds;
    }

    public void setFeed(ArrayList<VimeoItem> feeds) {
        this.feeds = feeds;
    }

    public static class VimeoItem implements Parcelable {

        private String id;
        private String title;
        private String description;
        private String url;
        /**
         * The JSON key "thumbnail_large" fills largeImageUrl, which VimeosAdapter loads as the row
         * thumbnail.
         */
        @SerializedName("thumbnail_large")
        private String largeImageUrl;
        /**
         * Kept as text; VimeosAdapter shows a null play count as "0".
         */
        @SerializedName("stats_number_of_plays")
        private String statPlays;
        @SerializedName("stats_number_of_likes")
        private String statLikes;

        public VimeoItem() {
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        public String getStatPlays() {
            return statPlays;
        }

        public String getStatLikes() {
            return statLikes;
        }

        /**
         * Reads the strings in the same order writeToParcel writes them: id, title, description,
         * url, then the thumbnail, plays and likes.
         */
        protected VimeoItem(Parcel in) {
            id = in.readString();
            title = in.readString();
            description = in.readString();
            url = in.readString();
            largeImageUrl = in.readString();
            statPlays = in.readString();
            statLikes = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(title);
            out.writeString(description);
            out.writeString(url);
            out.writeString(largeImageUrl);
            out.writeString(statPlays);
            out.writeString(statLikes);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this creator to rebuild a VimeoItem, or an array of them, from a
         * Parcel.
         */
        public static final Parcelable.Creator<VimeoItem> CREATOR = new Parcelable.Creator<VimeoItem>() {
            @Override
            public VimeoItem createFromParcel(Parcel in) {
                return new VimeoItem(in);
            }

            @Override
            public VimeoItem[] newArray(int size) {
                return new VimeoItem[size];
            }
        };
    }
}

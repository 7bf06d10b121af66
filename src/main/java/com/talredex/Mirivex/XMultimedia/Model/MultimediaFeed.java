/*
 * Holds what MultimediaFeedParser builds: one MultimediaFeed with an ordered list of Feed entries.
 * Each Feed has two Media lists. The parser puts items found inside NEWS into news and all other
 * items into medias. The parser empties the list at document start and appends each feed when its
 * element closes, so the order follows the XML. Only Media implements Parcelable, so single items
 * can be written to a Parcel, while Feed and MultimediaFeed cannot.
 */
package com.talredex.Mirivex.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The multimedia feed: a list of feeds (YouTube, Vimeo, image, Instagram, media, news, link ...),
 * each with its type, name, URL, id, icon, default flag and, for media and news feeds, its items.
 */
public class MultimediaFeed {

    /**
     * getFeeds returns this list object itself, so callers see later additions and clears and can
     * change it directly.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public void addFeed(Feed feed) {
        feeds.add(feed);
    }

    /**
     * Empties the list in place, so a list taken earlier from getFeeds becomes empty too.
     */
    public void doClear() {
        feeds.clear();
    }

    /**
     * One FEED element. All its text fields start null except defaultID, and both item lists start
     * empty.
     */
    public static class Feed {

        private String type;
        private String name;
        private String URL;
        private String ID;
        private String icon;
        /**
         * Stays "0" unless the feed carries a DEFAULTID element.
         */
        private String defaultID = "0";
        /**
         * The lists are only filled through getMedias and getNews; no setter replaces them.
         */
        private ArrayList<Media> medias = new ArrayList<>();
        private ArrayList<Media> news = new ArrayList<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDefaultID() {
            return defaultID;
        }

        public void setDefaultID(String defaultID) {
            this.defaultID = defaultID;
        }

        /**
         * Returns the live list that the parser appends to.
         */
        public ArrayList<Media> getMedias() {
            return medias;
        }

        public ArrayList<Media> getNews() {
            return news;
        }

        /**
         * One item of a media or news feed: link, title, thumbnail and creation date
         * ("yyyy-MM-dd HH:mm:ss").
         */
        public static class Media implements Parcelable {

            private String link;
            private String title;
            private String thumbUrl;
            private String createdOn;

            /**
             * The parser creates items with this constructor and fills them through the setters.
             */
            public Media() {
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumbUrl() {
                return thumbUrl;
            }

            public void setThumbUrl(String thumbUrl) {
                this.thumbUrl = thumbUrl;
            }

            public String getCreatedOn() {
                return createdOn;
            }

            public void setCreatedOn(String createdOn) {
                this.createdOn = createdOn;
            }

            /**
             * Reads the four strings in the same order writeToParcel writes them; changing one
             * order without the other would swap fields, for example link and title.
             */
            protected Media(Parcel in) {
                link = in.readString();
                title = in.readString();
                thumbUrl = in.readString();
                createdOn = in.readString();
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(link);
                out.writeString(title);
                out.writeString(thumbUrl);
                out.writeString(createdOn);
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so 0.
                return 0;
            }

            /**
             * Parcelable requires this creator to rebuild one Media, or an array of them, from a
             * Parcel.
             */
            public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
                @Override
                public Media createFromParcel(Parcel in) {
                    return new Media(in);
                }

                @Override
                public Media[] newArray(int size) {
                    return new Media[size];
                }
            };
        }
    }
}

/*
 * Holds what PhotoStreamParser builds: feeds in document order, each with its images in order. The
 * lookups scan the feeds in list order and return the first match, or null. getFeedById compares
 * exactly, while getFeedByName and getFeedByType ignore case. getImages builds a fresh combined
 * list on each call, so the feeds stay untouched when a caller changes it.
 */
package com.talredex.Mirivex.XMultimedia.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo stream feed: feeds (image grid, Flickr, Instagram, SmugMug ...) each with its images.
 */
public class PhotoStream {

    /**
     * getFeeds hands out this list object itself, not a copy.
     */
    private List<Feed> feeds = new ArrayList<>();

    public List<Feed> getFeeds() {
        return feeds;
    }

    public void addFeed(Feed feed) {
        feeds.add(feed);
    }

    /**
     * All images of all feeds, in feed order.
     */
    public List<Image> getImages() {
        // A new list each call; for example, feeds holding 2 and 3 images give 5, with the first
        // feed's two first. The Image objects themselves are shared, not copied.
        List<Image> images = new ArrayList<>();
        for (Feed feed : feeds) {
            images.addAll(feed.getImages());
        }
        return images;
    }

    public Feed getFeedById(String id) {
        for (Feed feed : feeds) {
            // A null id matches no feed and yields null, even when a feed's ID is also null.
            if (id != null && id.equals(feed.getID())) {
                return feed;
            }
        }
        return null;
    }

    public Feed getFeedByName(String name) {
        for (Feed feed : feeds) {
            // Matching ignores case, so "Travel" finds a feed named "travel".
            if (name != null && name.equalsIgnoreCase(feed.getName())) {
                return feed;
            }
        }
        return null;
    }

    public Feed getFeedByType(String type) {
        for (Feed feed : feeds) {
            // getImageFeed and getFlickrFeed go through here, so a type written "IMAGE" or
            // "Flickr" also matches.
            if (type != null && type.equalsIgnoreCase(feed.getType())) {
                return feed;
            }
        }
        return null;
    }

    /**
     * The first feed of the image grid type ("image").
     */
    public Feed getImageFeed() {
        return getFeedByType("image");
    }

    /**
     * The first Flickr feed ("flickr").
     */
    public Feed getFlickrFeed() {
        return getFeedByType("flickr");
    }

    /**
     * One FEED element: its ID, type, name and images. The image list starts empty and the parser
     * appends to it through getImages.
     */
    public static class Feed {

        private String ID;
        private String type;
        private String name;
        private List<Image> images = new ArrayList<>();

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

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

        public List<Image> getImages() {
            return images;
        }
    }

    /**
     * One IMAGE element: the low- and high-resolution URLs, the caption and a link. Each field is
     * null until the parser sets it.
     */
    public static class Image {

        private String lowResURL;
        private String highResURL;
        private String caption;
        private String imageLink;

        public String getLowResURL() {
            return lowResURL;
        }

        public void setLowResURL(String lowResURL) {
            this.lowResURL = lowResURL;
        }

        public String getHighResURL() {
            return highResURL;
        }

        public void setHighResURL(String highResURL) {
            this.highResURL = highResURL;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getImageLink() {
            return imageLink;
        }

        public void setImageLink(String imageLink) {
            this.imageLink = imageLink;
        }
    }
}

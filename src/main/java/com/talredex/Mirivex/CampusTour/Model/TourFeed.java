/*
 * Holds the campus tour feed as one process-wide object. getInstance creates it on the first call
 * and returns that same object on later calls. destroy drops it, so the next getInstance starts
 * from an empty feed. The three feed fields stay null until their setters run, while every
 * WelcomeDescription field starts as an empty string.
 */
package com.talredex.Mirivex.CampusTour.Model;

import java.util.ArrayList;

/**
 * The campus tour feed, shared by the tour screens while the tour module is open: the start
 * image, the welcome text and the tours.
 */
public class TourFeed {

    /**
     * The shared feed object; null before the first getInstance call and again after destroy.
     */
    private static TourFeed instance;

    /**
     * Null until setStartImage is called.
     */
    private String startImage;
    private WelcomeDescription welcomeDescription;
    private ArrayList<Tour> tours;

    private TourFeed() {
    }

    /**
     * Returns the existing object, or makes an empty one when there is none, so a call after
     * destroy yields a feed whose fields are all null.
     */
    public static TourFeed getInstance() {
        if (instance == null)
            instance = new TourFeed();
        return instance;
    }

    /**
     * Only clears the static reference; a TourFeed a caller already holds keeps its data, and only
     * later getInstance calls get a new empty object.
     */
    public static void destroy() {
        instance = null;
    }

    public String getStartImage() {
        return startImage;
    }

    public void setStartImage(String startImage) {
        this.startImage = startImage;
    }

    public WelcomeDescription getWelcomeDescription() {
        return welcomeDescription;
    }

    public void setWelcomeDescription(WelcomeDescription welcomeDescription) {
        this.welcomeDescription = welcomeDescription;
    }

    /**
     * Null until a feed has been parsed.
     */
    public ArrayList<Tour> getTours() {
        return tours;
    }

    public void setTours(ArrayList<Tour> tours) {
        this.tours = tours;
    }

    /**
     * The welcome block of the feed; each field starts empty rather than null, so a getter called
     * before its setter returns an empty string.
     */
    public static class WelcomeDescription {

        private String title = "";
        private String subTitle = "";
        private String text = "";
        private String imageLink = "";
        private String imageName = "";
        private String imageNameUrl = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageLink() {
            return imageLink;
        }

        public void setImageLink(String imageLink) {
            this.imageLink = imageLink;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public String getImageNameUrl() {
            return imageNameUrl;
        }

        public void setImageNameUrl(String imageNameUrl) {
            this.imageNameUrl = imageNameUrl;
        }
    }
}

/*
 * Plain bean for one station. RadioFeedParser creates it empty and fills it one field at a time
 * from a RADIO element's children. PlaybackService reads the title, url and image name for its
 * notification. Each field stays null until set.
 */
package com.talredex.Mirivex.Radio.Model;

/**
 * One radio station of the radio feed: title, stream url, background image name and guid.
 */
public class RadioDetails {

    private String title;
    private String url;
    private String imageName;
    private String guid;

    public RadioDetails() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}

/*
 * Plain holder filled by BlogFeedParser and read by BlogAdapter. No field is parsed or checked, so
 * pubDate, for one, stays the feed's raw text.
 */
package com.talredex.Mirivex.Blog.Model;

/**
 * One post of the blog feed. Texts default to "" because the screens measure them directly.
 */
public class BlogItem {

    private String title = "";
    private String description = "";
    private String content = "";
    private String link = "";
    private String pubDate = "";
    private String author = "";
    /**
     * BlogAdapter hides the thumbnail when this is empty.
     */
    private String imageURL = "";
    /**
     * A non-empty category is also added to BlogFeedParser's category list.
     */
    private String category = "";
    /**
     * True unless the feed's showImage text is exactly "0".
     */
    private boolean showImage = true;

    public String getTitle() {
        return title;
    }

    /**
     * Setters don't reject null; the screens expect non-null text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /**
     * The list filter matches on the title.
     */
    @Override
    public String toString() {
        // ArrayAdapter's filter lowercases this text and matches a prefix of it or of any
        // space-separated word, so "wee" finds "This Week".
        return title;
    }
}

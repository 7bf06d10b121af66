/*
 * Holds one catalogue search result, filled by SearchFeedParser and handed to LibraryBookDetails
 * as a Serializable intent extra.
 */
package com.talredex.Mirivex.Library.Model;

import java.io.Serializable;

/**
 * One book of a library catalogue search. Status and image URL are empty when the feed has none.
 */
public class Record implements Serializable {

    /**
     * A fixed id, so a serialized record reads back as this class without a version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String bookTitle;
    private String author;
    private String publisher;
    /**
     * Status and image URL start empty, not null, because LibraryBookDetails calls length() on
     * both without a null check.
     */
    private String status = "";
    private String imageURL = "";

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}

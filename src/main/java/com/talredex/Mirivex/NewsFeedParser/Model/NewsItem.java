/*
 * Carries one news entry between screens as a Parcelable, holding the strings and flags
 * NewsFeedParser fills in and a list of attachments. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them: nine strings, five booleans as 0/1 ints, the
 * autoscroll int, then the typed attachment list. Adding or reordering a field in one method
 * without the other makes each later value read from the wrong slot.
 */
package com.talredex.Mirivex.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a news feed (RSS item): its texts, link, date, image and attachments, and the flags
 * that say how it is shown (date hidden, opened outside the app, behind the PKard login, how far
 * its page is scrolled).
 */
public class NewsItem implements Parcelable {

    /**
     * Strings start empty, so an item missing an element still returns non-null text.
     */
    private String title = "";
    private String description = "";
    private String shortdescription = "";
    private String link = "";
    private String pubDate = "";
    private String content = "";
    private String category = "";
    private String imageURL = "";
    private String iservGUID = "";
    /**
     * NewsFeedParser sets this from whether the trimmed description text is empty. An item with no
     * description element keeps false.
     */
    private boolean descriptionEmpty;
    /**
     * True only when the image element had showimage="1". The URL is stored separately in
     * imageURL.
     */
    private boolean showImage;
    private boolean hideDate;
    private boolean external;
    private boolean pkardSecurity;
    /**
     * The autoscroll element as an integer. For example, "12" gives 12, and text that is not a
     * number, such as "abc", gives 0.
     */
    private int autoscroll;
    /**
     * Starts as an empty list; the parcel constructor fills this same list in place.
     */
    private List<Attachment> attachment = new ArrayList<Attachment>();

    public NewsItem() {
    }

    /**
     * Each read takes the next value the writer stored, so this sequence must mirror writeToParcel
     * line for line.
     */
    protected NewsItem(Parcel in) {
        title = in.readString();
        description = in.readString();
        shortdescription = in.readString();
        link = in.readString();
        pubDate = in.readString();
        content = in.readString();
        category = in.readString();
        imageURL = in.readString();
        setiservGUID(in.readString());
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        descriptionEmpty = in.readInt() == 1;
        setShowImage(in.readInt() == 1);
        hideDate = in.readInt() == 1;
        external = in.readInt() == 1;
        pkardSecurity = in.readInt() == 1;
        autoscroll = in.readInt();
        // Fills the list already created by the field initializer, building each entry with
        // Attachment.CREATOR; it must come last because the attachments are written last.
        in.readTypedList(attachment, Attachment.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public void setShortdescription(String shortdescription) {
        this.shortdescription = shortdescription;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Holds the guid element's text and is written to the parcel after imageURL.
     */
    public String getiServGUID() {
        return iservGUID;
    }

    public void setiservGUID(String iservGUID) {
        this.iservGUID = iservGUID;
    }

    public boolean isDescriptionEmpty() {
        return descriptionEmpty;
    }

    public void setDescriptionEmpty(boolean descriptionEmpty) {
        this.descriptionEmpty = descriptionEmpty;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    public void setHideDate(boolean hideDate) {
        this.hideDate = hideDate;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isPkardSecurity() {
        return pkardSecurity;
    }

    public void setPkardSecurity(boolean pkardSecurity) {
        this.pkardSecurity = pkardSecurity;
    }

    public int getAutoscroll() {
        return autoscroll;
    }

    public void setAutoscroll(int autoscroll) {
        this.autoscroll = autoscroll;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the parcel constructor reads back; see the sequence
     * there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(shortdescription);
        dest.writeString(link);
        dest.writeString(pubDate);
        dest.writeString(content);
        dest.writeString(category);
        dest.writeString(imageURL);
        dest.writeString(getiServGUID());
        dest.writeInt(descriptionEmpty ? 1 : 0);
        dest.writeInt(isShowImage() ? 1 : 0);
        dest.writeInt(hideDate ? 1 : 0);
        dest.writeInt(external ? 1 : 0);
        dest.writeInt(pkardSecurity ? 1 : 0);
        dest.writeInt(autoscroll);
        dest.writeTypedList(attachment);
    }

    /**
     * Lets Android rebuild items, and arrays of them, from a parcel, e.g. when an item is passed
     * as an intent extra.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    /**
     * A file attached to an item: its name and URL.
     */
    public static class Attachment implements Parcelable {
        private String name;
        private String url;

        public Attachment() {
        }

        /**
         * Reads name and then url, the order writeToParcel writes them.
         */
        protected Attachment(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
        }

        /**
         * Used by NewsItem's readTypedList to rebuild each attachment from the parcel.
         */
        public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel in) {
                return new Attachment(in);
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };
    }
}

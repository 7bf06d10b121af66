package com.talredex.Mirivex.GlobalShare.Model;

/**
 * Content to share: name, message, description and caption, the link and its thumbnail, and the
 * texts used for Twitter and e-mail. Each text is empty until set.
 */
public class ShareData {
    private String name = "";
    private String message = "";
    private String description = "";
    private String caption = "";
    private String urlResource = "";
    private String urlImgThumbnail = "";
    private String twitterMessage = "";
    private String emailSubject = "";
    private String emailBody = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name cut to at most maxLength characters, ending in "..." when it was cut; "" when
     * there is no name.
     */
    public String getShortenedName(int maxLength) {
        if (name == null) {
            return "";
        }
        if (name.length() <= maxLength) {
            return name;
        }
        return name.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrlResource() {
        return urlResource;
    }

    public void setUrlResource(String urlResource) {
        this.urlResource = urlResource;
    }

    public void setUrlImgThumbnail(String urlImgThumbnail) {
        this.urlImgThumbnail = urlImgThumbnail;
    }

    public String getTwitterMessage() {
        return twitterMessage;
    }

    public void setTwitterMessage(String twitterMessage) {
        this.twitterMessage = twitterMessage;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }
}

/*
 * A SAX handler that fills one MultimediaFeed. startElement opens a new Feed or Media, or marks
 * entry into NEWS, and characters collects text. endElement stores the trimmed text into the
 * innermost open object by tag name. The closing FEED, MEDIA or ITEM tag then attaches that object
 * to its parent. Tag names are compared ignoring case, so "feed" and "FEED" are handled alike.
 * getFeed returns the same MultimediaFeed object across parses.
 */
package com.talredex.Mirivex.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed.Feed;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed.Feed.Media;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the multimedia feed:
 * MULTIMEDIA/FEED{TYPE, NAME, URL, ID, ICON, DEFAULTID, MEDIAS/MEDIA{LINK, TITLE, THUMBURL, CREATEDON},
 * NEWS/ITEM{LINK, TITLE, THUMBURL, CREATEDON}}. Each parse replaces the feeds held before.
 */
public class MultimediaFeedParser extends DefaultHandler {

    /**
     * Text of the element being read. It is reset at every start and end tag, so it holds only a
     * leaf element's own text; for example, "<TITLE> Hi </TITLE>" gives "Hi" after trimming.
     */
    private StringBuffer nodeData = new StringBuffer();
    /**
     * One object for the parser's whole life, so a caller holding it from getFeed sees it emptied
     * when another parse starts.
     */
    private MultimediaFeed feed = new MultimediaFeed();
    private Feed currentFeed;
    private Media currentMedia;
    /**
     * True between the NEWS start and end tags; it decides whether a closed MEDIA or ITEM goes to
     * news or to medias.
     */
    private boolean inNews;

    @Override
    public void startDocument() throws SAXException {
        // Clears the list in place instead of creating a new MultimediaFeed.
        feed.doClear();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("FEED")) {
            currentFeed = new Feed();
        } else if (localName.equalsIgnoreCase("NEWS")) {
            inNews = true;
        } else if (localName.equalsIgnoreCase("MEDIA") || localName.equalsIgnoreCase("ITEM")) {
            currentMedia = new Media();
        }
        // Clearing here drops the whitespace between a parent's start tag and its first child.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            // The open item is checked first, so LINK or TITLE inside an item fill the item and
            // never reach the feed; TYPE or NAME inside an item are ignored.
            if (currentMedia != null) {
                if (localName.equalsIgnoreCase("LINK")) {
                    currentMedia.setLink(value);
                } else if (localName.equalsIgnoreCase("TITLE")) {
                    currentMedia.setTitle(value);
                } else if (localName.equalsIgnoreCase("THUMBURL")) {
                    currentMedia.setThumbUrl(value);
                } else if (localName.equalsIgnoreCase("CREATEDON")) {
                    currentMedia.setCreatedOn(value);
                } else if (localName.equalsIgnoreCase("MEDIA") || localName.equalsIgnoreCase("ITEM")) {
                    // Both MEDIA and ITEM go to news while inside NEWS, and to medias otherwise.
                    if (inNews) {
                        currentFeed.getNews().add(currentMedia);
                    } else {
                        currentFeed.getMedias().add(currentMedia);
                    }
                    currentMedia = null;
                }
            } else if (localName.equalsIgnoreCase("NEWS")) {
                inNews = false;
            } else if (currentFeed != null) {
                if (localName.equalsIgnoreCase("TYPE")) {
                    currentFeed.setType(value);
                } else if (localName.equalsIgnoreCase("NAME")) {
                    currentFeed.setName(value);
                } else if (localName.equalsIgnoreCase("URL")) {
                    currentFeed.setURL(value);
                } else if (localName.equalsIgnoreCase("ID")) {
                    currentFeed.setID(value);
                } else if (localName.equalsIgnoreCase("ICON")) {
                    currentFeed.setIcon(value);
                } else if (localName.equalsIgnoreCase("DEFAULTID")) {
                    // DEFAULTID replaces the "0" default set in Feed.
                    currentFeed.setDefaultID(value);
                } else if (localName.equalsIgnoreCase("FEED")) {
                    // A feed joins the list only when its end tag is read, so the list keeps
                    // document order.
                    feed.addFeed(currentFeed);
                    currentFeed = null;
                }
            }
        } catch (Exception e) {
            // An exception while handling one element is logged, and parsing goes on with later
            // elements.
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        // Reset after each end tag so that text between a child's end and its parent's end is not
        // added to the next value.
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public MultimediaFeed getFeed() {
        return feed;
    }
}

/*
 * A SAX handler that builds a PhotoStream from PHOTOSTREAM XML. characters collects text, and
 * endElement stores the trimmed text into the open Image or, when none is open, into the open
 * Feed. The closing IMAGE and FEED tags append the finished object to its parent. Tag names are
 * compared ignoring case. getData returns the PhotoStream of the latest parse.
 */
package com.talredex.Mirivex.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the photo stream feed:
 * PHOTOSTREAM/FEED{ID, TYPE, NAME, IMAGES/IMAGE{LOWRESURL, HIGHRESURL, CAPTION, IMAGELINK}}.
 */
public class PhotoStreamParser extends DefaultHandler {

    /**
     * Text of the current element, cleared at each start and end tag so it holds only a leaf
     * element's own text.
     */
    private StringBuffer nodeData = new StringBuffer();
    private PhotoStream data = new PhotoStream();
    private PhotoStream.Feed feed;
    private PhotoStream.Image image;

    @Override
    public void startDocument() throws SAXException {
        // Creates a new PhotoStream instead of clearing the old one, so an object got from getData
        // before a later parse keeps its feeds.
        data = new PhotoStream();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("FEED")) {
            feed = new PhotoStream.Feed();
        } else if (localName.equalsIgnoreCase("IMAGE")) {
            image = new PhotoStream.Image();
        }
        // Clearing here drops the whitespace between a parent tag and its first child.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            // The open image is checked first, so its fields never reach the feed, and ID, TYPE or
            // NAME inside an IMAGE are ignored.
            if (image != null) {
                if (localName.equalsIgnoreCase("LOWRESURL")) {
                    image.setLowResURL(value);
                } else if (localName.equalsIgnoreCase("HIGHRESURL")) {
                    image.setHighResURL(value);
                } else if (localName.equalsIgnoreCase("CAPTION")) {
                    image.setCaption(value);
                } else if (localName.equalsIgnoreCase("IMAGELINK")) {
                    image.setImageLink(value);
                } else if (localName.equalsIgnoreCase("IMAGE")) {
                    // Images are appended in document order, which sets their order in getImages.
                    feed.getImages().add(image);
                    image = null;
                }
            } else if (feed != null) {
                if (localName.equalsIgnoreCase("ID")) {
                    feed.setID(value);
                } else if (localName.equalsIgnoreCase("TYPE")) {
                    feed.setType(value);
                } else if (localName.equalsIgnoreCase("NAME")) {
                    feed.setName(value);
                } else if (localName.equalsIgnoreCase("FEED")) {
                    // A feed is added to the stream only when its end tag is read.
                    data.addFeed(feed);
                    feed = null;
                }
            }
        } catch (Exception e) {
            // An exception for one element is logged, and the elements after it are still parsed.
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public PhotoStream getData() {
        return data;
    }
}

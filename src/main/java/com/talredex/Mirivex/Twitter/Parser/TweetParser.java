/*
 * SAX handler that collects TWEET elements into a list. Text from characters calls builds up in a
 * buffer that every start and end tag clears, so a field's value is the trimmed text just before
 * its closing tag. A TWEET start tag creates the current tweet and the field end tags fill it. The
 * TWEET end tag appends it to the list and clears it. Element names are matched on the local name,
 * ignoring case.
 */
package com.talredex.Mirivex.Twitter.Parser;

import android.util.Log;

import com.talredex.Mirivex.Twitter.Model.Tweet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a tweets feed (one account's, or the module's merged one):
 * TWEETS/TWEET{ACCOUNT, TEXT, CREATEDAT, LINK}. Each parse starts from an empty list.
 */
public class TweetParser extends DefaultHandler {

    private StringBuffer nodeData = new StringBuffer();
    private List<Tweet> tweets = new ArrayList<>();
    private Tweet tweet;

    @Override
    public void startDocument() throws SAXException {
        // A new list for each document, so a reused parser never mixes two feeds; a caller holding
        // the old list keeps the old contents.
        tweets = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("TWEET")) {
            tweet = new Tweet();
        }
        // Clearing here drops the whitespace between tags so it never joins the next value.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // A field tag outside any TWEET finds tweet null; the resulting exception is caught and
        // logged, and parsing continues.
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("ACCOUNT")) {
                tweet.setAccount(value);
            } else if (localName.equalsIgnoreCase("TEXT")) {
                tweet.setText(value);
            } else if (localName.equalsIgnoreCase("CREATEDAT")) {
                tweet.setCreatedAt(value);
            } else if (localName.equalsIgnoreCase("LINK")) {
                tweet.setLink(value);
            } else if (localName.equalsIgnoreCase("TWEET")) {
                tweets.add(tweet);
                tweet = null;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        // SAX may split one text node over several calls, so the pieces are appended rather than
        // assigned.
        nodeData.append(c, start, length);
    }

    public List<Tweet> getParsedData() {
        return tweets;
    }
}

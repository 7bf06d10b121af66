/*
 * SAX handler for the accounts list, built the same way as TweetParser. ACCOUNT start tags create
 * an account, NAME and FEEDURL end tags fill it with their trimmed text, and the ACCOUNT end tag
 * appends it to the list. Element names are matched on the local name, ignoring case.
 */
package com.talredex.Mirivex.Twitter.Parser;

import android.util.Log;

import com.talredex.Mirivex.Twitter.Model.TwitterAccount;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the Twitter accounts feed: ACCOUNTS/ACCOUNT{NAME, FEEDURL}. Each parse starts from an
 * empty list.
 */
public class TwitterAccountFeedParser extends DefaultHandler {

    private StringBuffer nodeData = new StringBuffer();
    private List<TwitterAccount> accounts = new ArrayList<>();
    private TwitterAccount account;

    @Override
    public void startDocument() throws SAXException {
        // A fresh list for each document, so repeated parses do not pile up.
        accounts = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("ACCOUNT")) {
            account = new TwitterAccount();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // A NAME or FEEDURL outside an ACCOUNT finds no current account; the exception is logged
        // and that value is dropped.
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("NAME")) {
                account.setAccount(value);
            } else if (localName.equalsIgnoreCase("FEEDURL")) {
                account.setFeedURL(value);
            } else if (localName.equalsIgnoreCase("ACCOUNT")) {
                accounts.add(account);
                account = null;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        // Cleared after every end tag so text following a closing tag does not join the next
        // value.
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    /**
     * The accounts of the last parse, in document order.
     */
    public List<TwitterAccount> getFeed() {
        return accounts;
    }
}

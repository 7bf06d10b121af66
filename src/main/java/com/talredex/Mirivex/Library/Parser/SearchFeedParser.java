/*
 * SAX handler that turns RECORD elements into Record objects. A RECORD tag opens a new Record,
 * each closing field tag stores its trimmed text, and closing RECORD appends the Record to the
 * list. startDocument swaps in a fresh list, so one instance can serve many queries and getData
 * shows only the last one.
 */
package com.talredex.Mirivex.Library.Parser;

import android.util.Log;

import com.talredex.Mirivex.Library.Model.Record;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the library catalogue search results: RECORDS/RECORD{TITLE, AUTHOR, PUBLISHER, STATUS,
 * IMAGEURL}. Each parse (each new query) replaces the records of the previous one.
 */
public class SearchFeedParser extends DefaultHandler {

    /**
     * Collects the element's text across chunked characters calls and is reset at each tag.
     */
    private StringBuffer nodeData = new StringBuffer();
    private List<Record> records = new ArrayList<>();
    private Record record;

    @Override
    public void startDocument() throws SAXException {
        // Replacing the list instead of clearing it leaves a list from an earlier getData
        // unchanged when a new query is parsed.
        records = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("RECORD")) {
            record = new Record();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("TITLE")) {
                record.setBookTitle(value);
            } else if (localName.equalsIgnoreCase("AUTHOR")) {
                record.setAuthor(value);
            } else if (localName.equalsIgnoreCase("PUBLISHER")) {
                record.setPublisher(value);
            } else if (localName.equalsIgnoreCase("STATUS")) {
                // An empty STATUS element stores an empty string, which the details screen treats
                // as no status and hides.
                record.setStatus(value);
            } else if (localName.equalsIgnoreCase("IMAGEURL")) {
                record.setImageURL(value);
            } else if (localName.equalsIgnoreCase("RECORD")) {
                // The record is added even when fields are missing. Title, author and publisher
                // then stay null, while status and image URL keep their empty defaults.
                records.add(record);
                record = null;
            }
        } catch (Exception e) {
            // A field tag outside any RECORD hits a null record. The exception is logged, the
            // value is dropped, and parsing continues.
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public List<Record> getData() {
        return records;
    }
}

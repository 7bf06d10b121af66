package com.talredex.Mirivex.Info.Parser;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the terms of use feed, e.g. TERMSOFUSE/CURRENTTERMS (text, often CDATA), into one row per
 * element that holds text: [element name, text, nesting level]. TermOfUse shows the rows' string
 * form without the "[[CURRENTTERMS, " head and the ", 2]]" tail, so the feed holds the terms in one
 * CURRENTTERMS element directly under its root. Each parse starts from an empty list.
 */
public class TermofUseHandeler extends DefaultHandler {

    private StringBuilder nodeData = new StringBuilder();
    private ArrayList<ArrayList<String>> parsedData = new ArrayList<>();
    private int level;

    @Override
    public void startDocument() throws SAXException {
        parsedData = new ArrayList<>();
        level = 0;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        level++;
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            if (value.length() > 0) {
                ArrayList<String> row = new ArrayList<>();
                row.add(localName);
                row.add(value);
                row.add(String.valueOf(level));
                parsedData.add(row);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        level--;
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public ArrayList<ArrayList<String>> getParsedData() {
        return parsedData;
    }
}

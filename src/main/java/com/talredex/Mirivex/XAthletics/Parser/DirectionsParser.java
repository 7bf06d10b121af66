/*
 * Turns a SAX event stream into a list of Direction objects. startElement opens a new Direction at
 * each DIRECTION tag and characters collects text. endElement stores the trimmed text in the open
 * Direction, or adds that Direction to the list when DIRECTION closes.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Direction;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the athletics directions feed: DIRECTIONS/DIRECTION{latitude, longitude, schoolname}.
 * Each parse starts from an empty list.
 */
public class DirectionsParser extends DefaultHandler {

    /**
     * Reset at every element start and end, so it holds only the text read since the last tag.
     */
    private StringBuffer nodeData = new StringBuffer();
    private ArrayList<Direction> directions = new ArrayList<>();
    private Direction direction;

    @Override
    public void startDocument() throws SAXException {
        // Replaces the list rather than clearing it, so a list returned by getDirections before a
        // new parse keeps its contents.
        directions = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("DIRECTION")) {
            direction = new Direction();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            // Tag names compare case-insensitively, so "Latitude" and "LATITUDE" both match.
            if (localName.equalsIgnoreCase("latitude")) {
                direction.setLatitude(value);
            } else if (localName.equalsIgnoreCase("longitude")) {
                direction.setLongitude(value);
            } else if (localName.equalsIgnoreCase("schoolname")) {
                direction.setSchoolname(value);
            } else if (localName.equalsIgnoreCase("DIRECTION")) {
                directions.add(direction);
                direction = null;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        // SAX may deliver one element's text in several chunks, so the text is appended rather
        // than assigned.
        nodeData.append(c, start, length);
    }

    public ArrayList<Direction> getDirections() {
        return directions;
    }
}

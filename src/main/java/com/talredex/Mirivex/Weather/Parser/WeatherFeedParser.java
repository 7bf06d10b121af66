/*
 * Collects a location and a list of days from SAX events. startElement opens a new WeatherDay at
 * each DAY tag, characters accumulates text into a shared buffer, and endElement copies the
 * trimmed text into the open day or the location, then appends the day when DAY closes.
 * startDocument must run before the parse for it to begin from an empty list and a null location.
 */
package com.talredex.Mirivex.Weather.Parser;

import android.util.Log;

import com.talredex.Mirivex.Weather.Model.WeatherDay;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the weather feed: WEATHER{LOCATION, DAY{DATE, CONDITION, HIGH, LOW}*}, temperatures in °F.
 * Each parse starts from an empty list.
 */
public class WeatherFeedParser extends DefaultHandler {

    /**
     * Text can arrive over several characters calls, so it is appended here and cleared at every
     * start and end tag; each end tag then sees only the text since the previous tag.
     */
    private StringBuffer nodeData = new StringBuffer();
    private List<WeatherDay> days = new ArrayList<>();
    private WeatherDay day;
    private String location;

    @Override
    public void startDocument() throws SAXException {
        // A new list rather than clear(), so a list already returned by getDays and held by an
        // adapter is left unchanged by the next parse.
        days = new ArrayList<>();
        location = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("DAY")) {
            day = new WeatherDay();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // A non-numeric HIGH or LOW, or a DATE, CONDITION, HIGH or LOW outside a DAY where day is
        // null, throws here; the error is only logged, so the field keeps its default (0 for
        // temperatures) and the day is still added when DAY closes.
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("LOCATION")) {
                location = value;
            } else if (localName.equalsIgnoreCase("DATE")) {
                day.setDate(value);
            } else if (localName.equalsIgnoreCase("CONDITION")) {
                day.setCondition(value);
            } else if (localName.equalsIgnoreCase("HIGH")) {
                day.setHigh(Integer.parseInt(value));
            } else if (localName.equalsIgnoreCase("LOW")) {
                day.setLow(Integer.parseInt(value));
            } else if (localName.equalsIgnoreCase("DAY")) {
                days.add(day);
                day = null;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public String getLocation() {
        return location;
    }

    public List<WeatherDay> getDays() {
        return days;
    }
}

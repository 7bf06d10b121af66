/*
 * SAX handler that turns RADIO elements into RadioDetails. Start tags open a station and clear the
 * text buffer, characters appends text, and end tags store the trimmed text in the open station
 * or, on RADIO, add the station to the list. Other tags, such as RADIOS, only clear the buffer.
 */
package com.talredex.Mirivex.Radio.Parser;

import android.util.Log;

import com.talredex.Mirivex.Radio.Model.RadioDetails;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the radio feed: RADIOS/RADIO{TITLE, URL, IMAGE, GUID}, one station per RADIO.
 * Each parse starts from an empty list.
 */
public class RadioFeedParser extends DefaultHandler {

    private StringBuffer nodeData = new StringBuffer();
    /**
     * getParsedData returns this same list instance, not a copy.
     */
    private List<RadioDetails> radios = new ArrayList<>();
    private RadioDetails radio;

    @Override
    public void startDocument() throws SAXException {
        radios = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Unlike endElement, this has no try block, because it only creates objects and clears the
        // buffer.
        if (localName.equalsIgnoreCase("RADIO")) {
            radio = new RadioDetails();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            // The text is trimmed once for all fields, so "  Station One \n" is stored as "Station
            // One".
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("TITLE")) {
                radio.setTitle(value);
            } else if (localName.equalsIgnoreCase("URL")) {
                radio.setUrl(value);
            } else if (localName.equalsIgnoreCase("IMAGE")) {
                radio.setImageName(value);
            } else if (localName.equalsIgnoreCase("GUID")) {
                radio.setGuid(value);
            } else if (localName.equalsIgnoreCase("RADIO")) {
                radios.add(radio);
                // With radio null, a field tag outside a RADIO throws NullPointerException, which
                // is caught and logged, and the value is dropped.
                radio = null;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        // Clearing outside the try block means text from a failed element never carries over into
        // the next one.
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public List<RadioDetails> getParsedData() {
        return radios;
    }
}

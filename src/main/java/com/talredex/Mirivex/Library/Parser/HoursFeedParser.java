/*
 * SAX handler that builds Hour blocks and their Line entries from the hours feed. HOUR and LINE
 * tags open new objects. On closing, DAYS and TIMES fill the current line, LINE appends it to the
 * current hour, TITLE sets the hour's title, and HOUR appends the hour to the list. startDocument
 * replaces the list, so getData reflects only the latest parse.
 */
package com.talredex.Mirivex.Library.Parser;

import android.util.Log;

import com.talredex.Mirivex.Library.Model.Hour;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the library hours feed: HOURS/HOUR{TITLE, LINE{DAYS, TIMES}*}. Each parse starts from an
 * empty list.
 */
public class HoursFeedParser extends DefaultHandler {

    private StringBuffer nodeData = new StringBuffer();
    private List<Hour> hours = new ArrayList<>();
    private Hour hour;
    private Hour.Line line;

    @Override
    public void startDocument() throws SAXException {
        hours = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("HOUR")) {
            hour = new Hour();
        } else if (localName.equalsIgnoreCase("LINE")) {
            line = new Hour.Line();
        }
        // Clearing at every opening tag drops text that came before a child element, so the buffer
        // only holds text since the last tag boundary.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("TITLE")) {
                // TITLE always goes to the current hour, whatever its parent, so a TITLE inside a
                // LINE would replace the hour's title.
                hour.setTitle(value);
            } else if (localName.equalsIgnoreCase("DAYS")) {
                line.setDays(value);
            } else if (localName.equalsIgnoreCase("TIMES")) {
                line.setTimes(value);
            } else if (localName.equalsIgnoreCase("LINE")) {
                // The line is appended only when LINE closes, so the hour's lines keep feed order.
                hour.getLines().add(line);
                line = null;
            } else if (localName.equalsIgnoreCase("HOUR")) {
                hours.add(hour);
                hour = null;
            }
        } catch (Exception e) {
            // DAYS, TIMES or LINE outside its parent meets a null reference. The exception is
            // logged, that value is skipped, and parsing goes on.
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public List<Hour> getData() {
        return hours;
    }
}

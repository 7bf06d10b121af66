/*
 * SAX handler that builds a StaticPage from XML. startElement creates a fresh page for each PAGE
 * element, and characters collects text into a shared buffer. endElement stores the trimmed buffer
 * into the matching field for TITLE, MODULENAME, PAGETYPE or TEXT, then clears the buffer. After
 * parsing, getData returns the page built for the last PAGE element, or whatever setData
 * installed.
 */
package com.talredex.Mirivex.WebView.Parser;

import android.util.Log;

import com.talredex.Mirivex.WebView.Model.StaticPage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StaticPageParser extends DefaultHandler {
    private static final String TAG = "StaticPageParser";
    private StaticPage data;
    /**
     * Accumulates text across characters() calls, since SAX may split one element's content into
     * several chunks.
     */
    private StringBuffer nodeData;

    public StaticPageParser() {
        nodeData = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        try {
            if (localName.equalsIgnoreCase("PAGE")) {
                data = new StaticPage();
            }

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + ex.toString());
        }

    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("TITLE")) {
                data.setTitle(value);
            } else if (localName.equalsIgnoreCase("MODULENAME")) {
                data.setModuleName(value);
            } else if (localName.equalsIgnoreCase("PAGETYPE")) {
                data.setPageType(value);
            } else if (localName.equalsIgnoreCase("TEXT")) {
                data.setText(value);
            }
            // Cleared on every end tag, matched or not, so text from one element never carries
            // into the next field.
            nodeData.setLength(0);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + ex.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            nodeData.append(ch, start, length);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..." + ex.toString());
        }

    }

    public StaticPage getData() {
        return data;
    }

    public void setData(StaticPage data) {
        this.data = data;
    }

}

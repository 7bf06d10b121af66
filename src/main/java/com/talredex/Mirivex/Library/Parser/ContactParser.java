/*
 * SAX handler that builds a list of Contact objects from a contact feed. startElement opens a new
 * Contact at each CONTACT tag and clears the text buffer, and characters collects the text.
 * endElement copies the trimmed text into the field named by the closing tag and appends the
 * Contact when CONTACT closes. startDocument replaces the list, so getData returns only the latest
 * parse and LibraryContact can reuse one instance.
 */
package com.talredex.Mirivex.Library.Parser;

import android.util.Log;

import com.talredex.Mirivex.Library.Model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a contact feed: CONTACTS/CONTACT{TITLE, ADDRESS, PHONE, EMAIL, LATITUDE, LONGITUDE}.
 * Each parse starts from an empty list.
 */
public class ContactParser extends DefaultHandler {

    /**
     * Text of the current element. SAX may deliver it in several chunks, so it is appended and
     * reset at every tag boundary.
     */
    private StringBuffer nodeData = new StringBuffer();
    private List<Contact> contacts = new ArrayList<>();
    private Contact contact;

    @Override
    public void startDocument() throws SAXException {
        // A new list, not a cleared one, so a list returned by an earlier getData keeps its
        // contents.
        contacts = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Tag names match case-insensitively, so "contact" and "CONTACT" both open a record.
        if (localName.equalsIgnoreCase("CONTACT")) {
            contact = new Contact();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            String value = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("TITLE")) {
                contact.setContactTitle(value);
            } else if (localName.equalsIgnoreCase("ADDRESS")) {
                contact.setAddress(value);
            } else if (localName.equalsIgnoreCase("PHONE")) {
                contact.setPhone(value);
            } else if (localName.equalsIgnoreCase("EMAIL")) {
                contact.setEmail(value);
            } else if (localName.equalsIgnoreCase("LATITUDE")) {
                contact.setLatitude(value);
            } else if (localName.equalsIgnoreCase("LONGITUDE")) {
                contact.setLongitude(value);
            } else if (localName.equalsIgnoreCase("CONTACT")) {
                // The contact is added even if some of its elements never appeared; those fields
                // stay null.
                contacts.add(contact);
                contact = null;
            }
        } catch (Exception e) {
            // A field element outside any CONTACT meets a null contact. The exception is logged,
            // that value is dropped, and parsing continues with the next element.
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] c, int start, int length) {
        nodeData.append(c, start, length);
    }

    public List<Contact> getData() {
        return contacts;
    }
}

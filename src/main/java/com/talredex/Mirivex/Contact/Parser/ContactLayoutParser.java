/*
 * Builds ContactLayout objects from SAX events on contact form XML. startElement opens a new
 * layout for each contactform element and attaches new Line and Field objects to the current
 * layout. characters buffers element text, and endElement trims that text, routes it to the
 * layout, line or field by element name, then clears the buffer. The current layout, line, field
 * and group name are shared state, so child elements must arrive after their enclosing
 * contactform, line or field. getData returns every layout parsed, while getModelData and
 * getLayoutData return only the most recent one.
 */
package com.talredex.Mirivex.Contact.Parser;

import android.os.Parcelable;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Contact.Model.ContactLayout;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactLayoutParser extends BaseParser {

    /**
     * Holds the text that characters collected for the element being closed; endElement empties it
     * after each end tag.
     */
    private StringBuffer nodeData = new StringBuffer();
    private ContactLayout contactData;
    private ArrayList<ContactLayout> contactLayouts = new ArrayList<>();

    private ContactLayout.Line contactLine;
    private ContactLayout.Field contactField;
    /**
     * Carries the name from the last groupname element to every field that ends after it, until
     * the next groupname element; fields ending before any groupname get null.
     */
    private String groupName = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A line or field arriving before any contactform meets a null layout; the resulting
        // exception is printed and parsing continues.
        try {
            if (localName.equalsIgnoreCase("contactform")) {
                contactData = null;
                contactData = new ContactLayout();
                contactLayouts.add(contactData);
            } else if (localName.equalsIgnoreCase("line")) {
                contactLine = new ContactLayout.Line();
                contactData.addLine(contactLine);
            } else if (localName.equalsIgnoreCase("field")) {
                contactField = new ContactLayout.Field();
                contactData.addField(contactField);
            } else if (localName.equalsIgnoreCase("groupname")) {
                groupName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String data = nodeData.toString().trim();

        if (localName.equalsIgnoreCase("logo")) {
            contactData.setLogo(data);
        } else if (localName.equalsIgnoreCase("background")) {
            contactData.setBackground(data);
        } else if (localName.equalsIgnoreCase("textcolor")) {
            contactData.setTextColor(data);
        } else if (localName.equalsIgnoreCase("requirednote")) {
            contactData.setReqNote(data);
        } else if (localName.equalsIgnoreCase("requiredprefix")) {
            contactData.setReqPrefix(data);
        } else if (localName.equalsIgnoreCase("display")) {
            contactLine.setDisplay(data);
        } else if (localName.equalsIgnoreCase("link")) {
            contactLine.setLink(data);
        } else if (localName.equalsIgnoreCase("linktype")) {
            contactLine.setLinkType(data);
        } else if (localName.equalsIgnoreCase("title")) {
            contactField.setTitle(data);
        } else if (localName.equalsIgnoreCase("type")) {
            // The text is parsed as an integer, so it must be a whole number such as "2".
            contactField.setType(Integer.parseInt(data));
        } else if (localName.equalsIgnoreCase("fieldname")) {
            contactField.setFieldname(data);
        } else if (localName.equalsIgnoreCase("required")) {
            // An empty required element leaves the field's required value as it was.
            if (!data.isEmpty()) {
                contactField.setRequired(Integer.parseInt(data));
            }
        } else if (localName.equalsIgnoreCase("placeholder")) {
            contactField.setPlaceHolder(data);
        } else if (localName.equalsIgnoreCase("item")) {
            // Each item element appends one entry, so three item elements give the field three
            // items.
            contactField.setCheckItems(true);
            contactField.addToItems(data);
        } else if (localName.equalsIgnoreCase("groupname")) {
            groupName = data;
        } else if (localName.equalsIgnoreCase("field")) {
            // The end of a field stamps it with the group name current at that point.
            contactField.setGroupName(groupName);
        }

        nodeData.setLength(0);
    }


    public ArrayList<ContactLayout> getData() {
        return contactLayouts;
    }



    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ParcelType getParcelType() {
        return ParcelType.TYPE_PARCELABLE;
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return ContactLayout.CREATOR;
    }

    @Override
    public List<? extends Parcelable> getModelList() {
        return null;
    }

    @Override
    public Parcelable getModelData() {
        // Returns the most recently started contactform; setModelData replaces it but not the list
        // that getData returns.
        return contactData;
    }

    @Override
    public void setModelData(Parcelable modelData) {
        this.contactData = (ContactLayout) modelData;
    }

    public ContactLayout getLayoutData() {
        return contactData;
    }


    @Override
    public String getCacheFileName() {
        return "contact";
    }

    @Override
    public boolean isToCache() {
        return false;
    }
}

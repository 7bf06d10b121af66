/*
 * Builds a list of DistrictCategory objects from an XML feed as a SAX handler. startElement opens
 * a new category on each CATEGORY tag. characters collects text into a shared buffer. endElement
 * copies the trimmed text into the id or title and files the category when CATEGORY closes.
 * getCategories is read after parsing ends.
 */
package com.talredex.Mirivex.District.Parser;

import android.util.Log;

import com.talredex.Mirivex.District.Model.DistrictCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistrictCategoryFeedParser extends DefaultHandler {
    DistrictCategory category;
    /**
     * SAX may deliver one element's text in several characters() calls, so the text is accumulated
     * here. The whitespace before a child tag also lands here, which is why endElement trims: "\n
     * 5" becomes "5".
     */
    private StringBuffer nodeData = new StringBuffer();
    /**
     * True only between a CATEGORY start and end tag, so CATEGORYID or TITLE tags outside a
     * category are ignored.
     */
    boolean isInItem;
    List<DistrictCategory> categories;

    public DistrictCategoryFeedParser() {
        categories = new ArrayList<>();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {

        try {
            if (localName.equalsIgnoreCase("CATEGORY")) {
                category = new DistrictCategory();
                isInItem = true;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement():"+ e.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        try {
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..."+ e.toString());
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
            String value;
            if(isInItem) {
                value = nodeData.toString().trim();
                if (localName.equalsIgnoreCase("CATEGORYID")) {
                    // A non-numeric id throws here. The catch below logs it, and the category
                    // keeps its default id but is still added when CATEGORY closes.
                    category.setCatId(Integer.parseInt(value));
                }  else if (localName.equalsIgnoreCase("TITLE")) {
                    category.setCatName(value);
                }
            }

            if (localName.equalsIgnoreCase("CATEGORY")) {
                isInItem = false;
                // Adds the object created at the matching start tag. A new object is made per
                // CATEGORY, so entries are not shared.
                categories.add(category);
            }

            // Clears the buffer after every end tag so the next element starts with an empty
            // buffer.
            nodeData.setLength(0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement():"+ e.toString());
            // Cleared on the failure path too, so a bad value's text does not prefix the next
            // element's value.
            nodeData.setLength(0);
        }
    }

    public List<DistrictCategory> getCategories() {
        return categories;
    }
}

/*
 * SAX handler that collects category elements into a list, reading each child's text from a buffer
 * that is reset at every element start and end. Child values are stored only while a category is
 * open, and the category is added to the list when its end tag arrives. startDocument empties the
 * list, so parsing a second document replaces the earlier result.
 */
package com.talredex.Mirivex.Calendar.Parser;

import com.talredex.Mirivex.Calendar.Model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads event categories: category elements with schoolid, id and name (tags matched ignoring
 * case).
 */
public class CalendarCategoryFeedParser extends DefaultHandler {

    private List<Category> categories = new ArrayList<Category>();
    private StringBuilder nodeData = new StringBuilder();
    private Category category;

    @Override
    public void startDocument() throws SAXException {
        categories.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equalsIgnoreCase("category")) {
            category = new Category();
        }
        // Reset here so text that came before this tag is not prepended to its value.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String value = nodeData.toString().trim();
        // Outside a category, tags such as id or name are ignored.
        if (category != null) {
            if (localName.equalsIgnoreCase("schoolid")) {
                category.setSchoolid(value);
            } else if (localName.equalsIgnoreCase("id")) {
                category.setId(value);
            } else if (localName.equalsIgnoreCase("name")) {
                category.setName(value);
            } else if (localName.equalsIgnoreCase("category")) {
                categories.add(category);
                category = null;
            }
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        nodeData.append(ch, start, length);
    }

    /**
     * Returns the live list, which is emptied and refilled if the parser runs again.
     */
    public List<Category> getFeed() {
        return categories;
    }
}

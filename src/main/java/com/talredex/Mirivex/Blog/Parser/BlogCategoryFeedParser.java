/*
 * A SAX handler that buffers text per element. An opening category element starts a BlogCategory,
 * closing schoolid, id and name elements fill it (case ignored), and its closing tag adds it to
 * the list getFeed returns.
 */
package com.talredex.Mirivex.Blog.Parser;

import com.talredex.Mirivex.Blog.Model.BlogCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the blog category feed of district schools: category elements with schoolid, id and name.
 */
public class BlogCategoryFeedParser extends DefaultHandler {

    private List<BlogCategory> categories = new ArrayList<BlogCategory>();
    private StringBuilder nodeData = new StringBuilder();
    private BlogCategory category;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equalsIgnoreCase("category")) {
            category = new BlogCategory();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Trimmed once here, before any tag is matched. The buffer is cleared afterwards, so each
        // value holds only its own element's text.
        String value = nodeData.toString().trim();
        if (category != null) {
            // Tags outside an open category element are ignored.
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

    public List<BlogCategory> getFeed() {
        return categories;
    }
}

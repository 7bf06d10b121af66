/*
 * Builds a list of Category objects from SAX events. startElement opens a category and empties the
 * text buffer, characters collects text, and endElement stores the trimmed text as the tagname or
 * closes the category. getData hands out the same list that startDocument empties, so after a
 * second parse it holds only the latest results.
 */
package com.talredex.Mirivex.Directory.Parser;

import com.talredex.Mirivex.Directory.Model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the directory category feed: category elements holding a tagname (tags matched ignoring
 * case).
 */
public class DirectoryCategoryParser extends DefaultHandler {

    private final ArrayList<Category> categories = new ArrayList<Category>();
    /**
     * Emptied at every start and end tag, so at a closing tag it holds only the text since the
     * previous tag; for example "<tagname> News </tagname>" gives "News".
     */
    private final StringBuilder nodeData = new StringBuilder();
    /**
     * Null outside a category element, so tagname elements outside any category are ignored.
     */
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
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (category != null) {
            if (localName.equalsIgnoreCase("tagname")) {
                category.setTagname(nodeData.toString().trim());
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
     * Returns the live list rather than a copy; a later parse with this handler changes what
     * callers hold.
     */
    public List<Category> getData() {
        return categories;
    }
}

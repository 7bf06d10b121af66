/*
 * SAX handler that collects NewsCategory objects from a category feed. A category tag opens a new
 * object; closing id, name or schoolid sets the trimmed text on it, and closing category appends
 * it. Text outside a category is ignored, because endElement returns early while no category is
 * open.
 */
package com.talredex.Mirivex.NewsFeedParser.Parser;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the news categories of district schools: each category element (children id,
 * name, schoolid) becomes a NewsCategory.
 */
public class NewsCategoryFeedParser extends DefaultHandler {

    /**
     * Final and never reset, so parsing a second document with the same handler appends to the
     * earlier results.
     */
    private final List<NewsCategory> feed = new ArrayList<NewsCategory>();
    private final StringBuilder nodeData = new StringBuilder();
    private NewsCategory category;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("category")) {
            category = new NewsCategory();
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName;
        String data = nodeData.toString().trim();
        // The buffer is cleared before the null check, so text of an ignored element does not
        // carry into the next one.
        nodeData.setLength(0);
        if (category == null) {
            return;
        }
        if (name.equalsIgnoreCase("category")) {
            feed.add(category);
            category = null;
        } else if (name.equalsIgnoreCase("id")) {
            category.setId(data);
        } else if (name.equalsIgnoreCase("name")) {
            category.setName(data);
        } else if (name.equalsIgnoreCase("schoolid")) {
            category.setSchoolid(data);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        nodeData.append(ch, start, length);
    }

    public List<NewsCategory> getFeed() {
        return feed;
    }
}

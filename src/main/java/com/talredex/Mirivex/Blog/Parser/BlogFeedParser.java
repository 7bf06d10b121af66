/*
 * A SAX handler that builds a BlogItem for each item element from its child tags. As each item
 * closes, it is added to the item list and its category to the category list; getData and
 * getCategories return those lists.
 */
package com.talredex.Mirivex.Blog.Parser;

import com.talredex.Mirivex.Blog.Model.BlogItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the blog feed: item elements with title, description, content, link, pubDate, author,
 * image, category and showImage (tags matched ignoring case). The categories are collected once
 * each, in feed order.
 */
public class BlogFeedParser extends DefaultHandler {

    private ArrayList<BlogItem> items = new ArrayList<BlogItem>();
    private ArrayList<String> categories = new ArrayList<String>();
    private StringBuilder nodeData = new StringBuilder();
    private BlogItem item;

    @Override
    public void startDocument() throws SAXException {
        items.clear();
        categories.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equalsIgnoreCase("item")) {
            item = new BlogItem();
        }
        // The buffer is reset at every tag, so a value is the text of the innermost element only.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String value = nodeData.toString().trim();
        if (item != null) {
            if (localName.equalsIgnoreCase("title")) {
                item.setTitle(value);
            } else if (localName.equalsIgnoreCase("description")) {
                item.setDescription(value);
            } else if (localName.equalsIgnoreCase("content")) {
                item.setContent(value);
            } else if (localName.equalsIgnoreCase("link")) {
                item.setLink(value);
            } else if (localName.equalsIgnoreCase("pubDate")) {
                item.setPubDate(value);
            } else if (localName.equalsIgnoreCase("author")) {
                item.setAuthor(value);
            } else if (localName.equalsIgnoreCase("image")) {
                item.setImageURL(value);
            } else if (localName.equalsIgnoreCase("category")) {
                item.setCategory(value);
            } else if (localName.equalsIgnoreCase("showImage")) {
                // Only the exact text "0" turns images off; empty, "false" or any other text keeps
                // them on.
                item.setShowImage(!value.equals("0"));
            } else if (localName.equalsIgnoreCase("item")) {
                items.add(item);
                // Categories are deduplicated with a case-sensitive contains, so "News" and "news"
                // are both listed; empty categories are skipped.
                if (!item.getCategory().isEmpty() && !categories.contains(item.getCategory())) {
                    categories.add(item.getCategory());
                }
                // Cleared so that child tags after this item, before the next one opens, are
                // ignored.
                item = null;
            }
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        nodeData.append(ch, start, length);
    }

    /**
     * Returns the lists held by the parser, which the next parse clears.
     */
    public ArrayList<BlogItem> getData() {
        return items;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }
}

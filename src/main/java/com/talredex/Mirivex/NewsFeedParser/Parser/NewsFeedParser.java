/*
 * SAX handler that turns RSS item elements into NewsItem objects. startElement opens an item and
 * reads the image's showimage attribute there, because SAX gives attributes only at the opening
 * tag. endElement maps each closing tag's trimmed text onto the open item and appends the item
 * when it closes. Elements outside an item, such as the channel title, are dropped, and both lists
 * are final, so they keep growing across parses of the same handler.
 */
package com.talredex.Mirivex.NewsFeedParser.Parser;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler for a news feed (RSS): each item element becomes a NewsItem with its title,
 * description, link, pubDate, content:encoded, category, image (attribute showimage="1" shows it),
 * guid, shortdescription and the flags hidedate, external, security ("pkard") and autoscroll.
 * The categories met are kept once each, in feed order.
 */
public class NewsFeedParser extends DefaultHandler {

    private final ArrayList<NewsItem> news = new ArrayList<NewsItem>();
    /**
     * Distinct non-empty category names in first-seen order; for example, items with categories A,
     * B, A give [A, B].
     */
    private final ArrayList<String> categories = new ArrayList<String>();
    private final StringBuilder nodeData = new StringBuilder();
    private NewsItem item;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName;
        if (name.equalsIgnoreCase("item")) {
            item = new NewsItem();
        } else if (item != null && name.equalsIgnoreCase("image")) {
            // Only the exact value "1" turns the image on; a missing attribute yields null and
            // therefore false.
            item.setShowImage("1".equals(attributes.getValue("showimage")));
        }
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName;
        String data = nodeData.toString().trim();
        // The buffer is cleared before the item check, so text outside items never carries into
        // the next element.
        nodeData.setLength(0);
        if (item == null) {
            return;
        }
        if (name.equalsIgnoreCase("item")) {
            news.add(item);
            item = null;
        } else if (name.equalsIgnoreCase("title")) {
            item.setTitle(data);
        } else if (name.equalsIgnoreCase("description")) {
            item.setDescription(data);
            item.setDescriptionEmpty(data.isEmpty());
        } else if (name.equalsIgnoreCase("shortdescription")) {
            item.setShortdescription(data);
        } else if (name.equalsIgnoreCase("link")) {
            item.setLink(data);
        } else if (name.equalsIgnoreCase("pubDate")) {
            item.setPubDate(data);
        } else if (name.equalsIgnoreCase("encoded")) {
            // Matches content:encoded by its local name, which SAX reports when namespace
            // processing is on.
            item.setContent(data);
        } else if (name.equalsIgnoreCase("category")) {
            item.setCategory(data);
            if (!data.isEmpty() && !categories.contains(data)) {
                categories.add(data);
            }
        } else if (name.equalsIgnoreCase("image")) {
            item.setImageURL(data);
        } else if (name.equalsIgnoreCase("guid")) {
            item.setiservGUID(data);
        } else if (name.equalsIgnoreCase("hidedate")) {
            // Only exactly "1" sets the flag; "true" or "yes" leave it false. The same rule holds
            // for external below.
            item.setHideDate(data.equals("1"));
        } else if (name.equalsIgnoreCase("external")) {
            item.setExternal(data.equals("1"));
        } else if (name.equalsIgnoreCase("security")) {
            // The match ignores case, so "PKARD" and "pkard" both put the item behind the PKard
            // login.
            item.setPkardSecurity(data.equalsIgnoreCase("pkard"));
        } else if (name.equalsIgnoreCase("autoscroll")) {
            // The trimmed text is parsed as an int. A missing number or text such as "5s" falls
            // back to 0.
            try {
                item.setAutoscroll(Integer.parseInt(data));
            } catch (NumberFormatException e) {
                item.setAutoscroll(0);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        nodeData.append(ch, start, length);
    }

    public ArrayList<NewsItem> getNews() {
        return news;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }
}

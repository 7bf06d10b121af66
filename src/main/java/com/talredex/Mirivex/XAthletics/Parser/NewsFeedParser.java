/*
 * Turns an RSS-style SAX stream into a list of News objects, one per item element. When an item
 * opens, a News is created and added to the list at once, and later closing tags fill that newest
 * entry from the text buffered by characters. The sportid and showimage attributes are read when
 * category and image open, while their text is stored when those elements close.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFeedParser extends DefaultHandler
{
    // ===========================================================
    // Fields
    // ===========================================================

    private boolean           inItem;
    /**
     * Text since the last closing tag. It is appended piece by piece because SAX may split one
     * text node across several characters calls.
     */
    private StringBuffer      nodeData = new StringBuffer();
    /**
     * getNews returns this same list, so a caller that clears it empties the parser's own results.
     */
    private ArrayList<News>   feed     = new ArrayList<News>();
    private News              item     = null;
    @SuppressWarnings("unused")
    private final static String TAG      = "NewsFeedParser";

    // ========================================================
    // Constructor
    // ========================================================

    public NewsFeedParser()
    {}

    // ==================================================
    // Methods
    // ==================================================
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        try
        {
            if (localName.equalsIgnoreCase("item"))
            {
                // Stays true once the first item opens, so only closing tags that come before any
                // item are skipped.
                inItem = true;
                item = new News();
                feed.add(item);
            }
            else if (localName.equalsIgnoreCase("category"))
            {
                // If a category opens before any item, item is still null; the exception is logged
                // and parsing continues.
                item.setSportID(attributes.getValue("sportid"));
            }
            else if (localName.equalsIgnoreCase("image"))
            {
                // True only when showimage equals 1, ignoring case. A missing attribute makes the
                // call throw on null, and the catch leaves showImage unset.
                item.setShowImage(attributes.getValue("showimage").equalsIgnoreCase("1")?true:false);
            }
        } 
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        try
        {
            // Trimmed so whitespace between tags does not end up in the stored values.
            String data = nodeData.toString().trim();

            if (inItem)
            {
                if (localName.equalsIgnoreCase("title"))
                {
                    item.setTitle(data);
                }
                else if (localName.equalsIgnoreCase("description"))
                {
                    item.setDescription(data);
                }
                else if (localName.equalsIgnoreCase("link"))
                {
                    item.setLink(data);
                }
                else if (localName.equalsIgnoreCase("pubDate"))
                {
                    item.setPubDate(data);
                }
                else if (localName.equalsIgnoreCase("encoded"))
                {
                    // Matches any element whose local name is encoded, such as a prefixed
                    // content:encoded, as long as the parser reports local names.
                    item.setContent(data);
                }
                else if (localName.equalsIgnoreCase("category"))
                {
                    item.setCategory(data);
                }
                else if (localName.equalsIgnoreCase("image"))
                {
                    item.setImageURL(data);
                }
            }
            // Cleared after each closing tag so the next element's text starts from an empty
            // buffer.
            nodeData.setLength(0);
        } 
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..."+e.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        try
        {
            nodeData.append(ch, start, length);
        } 
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), " :raised in characters()..."+e.toString());
        }
    }

    public ArrayList<News> getNews()
    {
        return feed;
    }

    @Override
    public void startDocument() throws SAXException
    {}

    @Override
    public void endDocument() throws SAXException
    {}
}

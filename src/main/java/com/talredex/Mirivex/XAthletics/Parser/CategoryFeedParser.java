/*
 * Collects sport categories and campuses from a SAX XML stream into two lists, plus two feed-wide
 * flags. startElement creates a Campus or Category when its element opens, appends it at once and
 * keeps it as the current target. endElement then fills that current object from the text gathered
 * by characters, so each child value lands on the most recently opened campus or category. The
 * text buffer is shared by these callbacks and is emptied after every closing tag. Element names
 * are compared by localName, ignoring case, so the SAX parser must report local names.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Campus;
import com.talredex.Mirivex.XAthletics.Model.Category;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryFeedParser extends DefaultHandler
{
    /**
     * Created in the constructor, so getCategories never returns null; it stays empty if no
     * category element appears.
     */
    private ArrayList<Category> categories;
    /**
     * Stays null until a campuslist element opens, and each new campuslist replaces the earlier
     * list.
     */
    private ArrayList<Campus> campuses;
    /**
     * Holds the text since the last closing tag. SAX may deliver one element's text in several
     * characters calls, so the pieces are appended here and read only in endElement.
     */
    private StringBuffer nodeData = new StringBuffer();
    private Category          category;
    private Campus campus;
    private boolean isScheduleDisabled = false;
    private boolean isNewsDisabled = false;
    
    public boolean isScheduleDisabled()
    {
        return isScheduleDisabled;
    }
    public void setScheduleDisabled( boolean isScheduleDisabled )
    {
        this.isScheduleDisabled = isScheduleDisabled;
    }
    public boolean isNewsDisabled()
    {
        return isNewsDisabled;
    }
    public void setNewsDisabled( boolean isNewsDisabled )
    {
        this.isNewsDisabled = isNewsDisabled;
    }
    public CategoryFeedParser()
    {
        categories = new ArrayList<Category>();
    }      
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
        {
            try
            {
                if (localName.equalsIgnoreCase("campuslist"))
                {
                    campuses = new ArrayList<Campus>();
                }
                else if (localName.equalsIgnoreCase("campus"))
                {
                    campus = new Campus();
                    // The campus is added before its children are read, and later campusName and
                    // campusId closings change this same object in place. If no campuslist came
                    // first, campuses is null and the exception is only logged.
                    campuses.add( campus );
                }
                else if (localName.equalsIgnoreCase("categories"))
                {
                    // Only the value 1, in any case, sets a flag to true, and any other value sets
                    // it to false. If SCHEDULEDISABLED is absent, getValue yields null and the
                    // call throws, so the NEWSDISABLED line is skipped too and both flags keep
                    // their earlier values.
                    setScheduleDisabled(attributes.getValue("SCHEDULEDISABLED").equalsIgnoreCase("1"));
                    setNewsDisabled(attributes.getValue("NEWSDISABLED").equalsIgnoreCase("1"));
                }
                else if (localName.equalsIgnoreCase("category"))
                {
                    category = new Category();
                    // The sportid attribute is stored as given, or null when it is missing.
                    category.setSportID( attributes.getValue("sportid"));
                    categories.add( category );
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
                // Trimming drops whitespace collected between tags, because the buffer is not
                // emptied when an element opens.
                String data = nodeData.toString().trim();
    
                    if (localName.equalsIgnoreCase("campusName"))
                    {
                        campus.setCampusName(data);
                    }
                    else if (localName.equalsIgnoreCase("campusId"))
                    {
                        campus.setCampusID(data);
                    }
                    // This if chain is separate from the campus chain above, but the tag names do
                    // not overlap, so at most one setter runs per closing tag.
                    if (localName.equalsIgnoreCase("NAME"))
                    {
                        category.setName(data);
                    }
                    else if  (localName.equalsIgnoreCase("IMAGE"))
                    {
                        category.setImage(data);
                    }
                    else if  (localName.equalsIgnoreCase("NEWSCOUNT"))
                    {
                        // Counts can only switch a feature on. For example, NEWSCOUNT 3 enables
                        // news, while NEWSCOUNT 0 or less leaves the category's flag as it was.
                        // Non-numeric or empty text throws NumberFormatException, which the catch
                        // below logs.
                        int count = Integer.parseInt(data);
                        if (count>0)
                            category.setNewsEnabled(true);
                    }
                    else if  (localName.equalsIgnoreCase("SCHEDCOUNT"))
                    {
                        int count = Integer.parseInt(data);
                        if (count>0)
                            category.setScheduleEnabled(true);
                    }
                    else if  (localName.equalsIgnoreCase("ROSTERCOUNT"))
                    {
                        int count = Integer.parseInt(data);
                        if (count>0)
                            category.setRosterEnabled(true);
                    }
                    else if  (localName.equalsIgnoreCase("IMAGECOUNT"))
                    {
                        int count = Integer.parseInt(data);
                        if (count>0)
                            category.setImageGridEnabled(true);
                    }
            } 
            catch (Exception e)
            {
                Log.e(getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
            }
            finally
            {
                // Runs even after a logged exception, so text from a failed element is not carried
                // into the next one.
                nodeData.setLength(0);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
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
        
        public ArrayList<Category> getCategories()
        {
            return categories;
        }
        
        public ArrayList<Campus> getCampuses()
        {
            // Returns null when the feed had no campuslist element.
            return campuses;
        }
}

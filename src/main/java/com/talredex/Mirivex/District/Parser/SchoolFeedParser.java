/*
 * Builds School objects from an XML feed as a SAX handler. It works the same way as the category
 * parser: the start tag opens an item, text is buffered, and end tags copy the trimmed text into
 * the id, display name or short name. Each finished school goes into both a list and a map keyed
 * by its id. Both collections are static, so every instance writes to the same ones. Nothing in
 * this class empties them, so each parse adds to what earlier parses left.
 */
package com.talredex.Mirivex.District.Parser;

import android.util.Log;

import com.talredex.Mirivex.District.Model.School;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SchoolFeedParser extends DefaultHandler {

    School school;
    private StringBuffer nodeData = new StringBuffer();
    boolean isInItem;
    /**
     * Static, so getSchools on any instance returns schools from every parse, duplicates included.
     */
    private static List<School> schools= new ArrayList<>();
    /**
     * Keyed by school id. A repeated id replaces the earlier School but keeps the key's original
     * insertion position, so iteration order follows the first time each id was seen.
     */
    private static LinkedHashMap<Integer,School>  schoolMap = new LinkedHashMap<>();

    public static LinkedHashMap<Integer, School> getSchoolMap() {
        return schoolMap;
    }


    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {

        try {
            if (localName.equalsIgnoreCase("SCHOOL")) {
                school = new School();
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
                if (localName.equalsIgnoreCase("SCHOOLID")) {
                    // A non-numeric SCHOOLID is logged by the catch below. The school keeps its
                    // default id, and that id becomes its map key.
                    school.setSchooldID(Integer.parseInt(value));
                }  else if (localName.equalsIgnoreCase("DISPLAYNAME")) {
                    school.setDisplayName(value);
                } else if (localName.equalsIgnoreCase("SHORTNAME")) {
                    school.setshortName(value);
                }
            }

            if (localName.equalsIgnoreCase("SCHOOL")) {
                isInItem = false;
                schools.add(school);
                schoolMap.put(school.getSchoolID(),school);
            }

            nodeData.setLength(0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement():"+ e.toString());
        } finally {
            // Runs on both the success and failure paths, so a failed element's text never carries
            // into the next one.
            nodeData.setLength(0);
        }
    }

    public List<School> getSchools() {
        return schools;
    }
}

/*
 * A SAX handler that buffers the text of each element. An opening school element starts a School,
 * closing id and name elements fill it, and its closing tag appends it to the list returned by
 * getSchools.
 */
package com.talredex.Mirivex.Admissions.Counselor.Parser;

import com.talredex.Mirivex.Admissions.Counselor.Model.School;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the school feed: school elements holding an id and a name (tags matched ignoring case).
 */
public class SchoolFeedParser extends DefaultHandler {

	private ArrayList<School> schools = new ArrayList<School>();
	private StringBuffer nodeData = new StringBuffer();
	private School school;

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("school")) {
			school = new School();
		}
		// The buffer is cleared on every start and end tag, so only the text of the innermost
		// element is seen when it closes.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// id and name elements outside a school element are ignored.
		if (school != null) {
			if (localName.equalsIgnoreCase("id")) {
				school.setId(nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("name")) {
				school.setName(nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("school")) {
				schools.add(school);
				school = null;
			}
		}
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public ArrayList<School> getSchools() {
		return schools;
	}
}

/*
 * Builds counselor records and search options from an XML feed as a SAX content handler. Text from
 * characters() collects in one shared buffer. startElement opens a new Counselor or SearchData and
 * sets the "inside" flags. endElement copies the trimmed buffer into the open object by element
 * name, stores finished objects, then empties the buffer. Feed-level switches (search allowed,
 * custom search, detail first) and the custom-search label are captured along the way, and the
 * getters are meant to be read after parsing ends because the lists are filled in place.
 */
package com.talredex.Mirivex.Admissions.Counselor.Parser;

import android.util.Log;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Admissions.Counselor.Model.SearchData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CounselorFeedParser extends DefaultHandler {

	private final static String TAG = "CounselorFeedParser";
	private ArrayList<Counselor> counselors = new ArrayList<Counselor>();
	private ArrayList<SearchData> customSearchDatas = new ArrayList<SearchData>();
	/**
	 * Collects text for the element being closed. It is cleared only in endElement, so whitespace
	 * between a parent's start tag and its first child also lands here; the trim() before each
	 * setter removes it.
	 */
	private StringBuffer nodeData = new StringBuffer();
	private Counselor counselor;
	/**
	 * Defaults to true, so a feed with no allowsearch element keeps search on.
	 */
	private boolean isSearchEnabled = true;
	private SearchData searchdata;
	private String customSearchLabel;
	private boolean in_counselor = false;
	private boolean isCustomSearchEnabled = false;
	private boolean in_customSearchData = false;
	private boolean detailFirst=false;

	
	
	public boolean isDetailFirst() {
		return detailFirst;
	}


	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		try {
			
			
			// Element names are compared case-insensitively on the local name throughout.
			if(localName.equalsIgnoreCase("customsearch"))
			{
				customSearchLabel = atts.getValue("label");
				// Set here as well as at each searchdata start, and cleared only when a searchdata
				// element closes.
				in_customSearchData=true;
				
			}
			
			if(localName.equalsIgnoreCase("counselors"))
			{

				// If the attribute is absent, getValue gives null and equals throws; the catch
				// below logs it and the flag stays false.
				String bool = atts.getValue("customsearchenabled");
				isCustomSearchEnabled = bool.equals("1");
			}

			if (localName.equalsIgnoreCase("counselor")) {
				in_counselor = true;
				counselor = new Counselor();
			}

			if (localName.equalsIgnoreCase("searchdata")) {
				in_customSearchData = true;
				searchdata = new SearchData();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :rasied in startElement()..." + e.toString());
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		try {

			if (localName.equalsIgnoreCase("allowsearch")) {

				// Only the exact text "1" after trimming counts as true; "true" or "yes" gives
				// false.
				isSearchEnabled = nodeData.toString().trim().equals("1");
			}
			
			if (localName.equalsIgnoreCase("detailFirst")) {

				detailFirst = nodeData.toString().trim().equals("1");
			}

			// An id element inside a counselor goes to Counselor.setId as text, while one inside
			// search data is parsed as an int below; if both flags are set, both branches run.
			if (in_counselor) {

				if (localName.equalsIgnoreCase("firstname")) {
					counselor.setFirstName(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("lastname")) {
					counselor.setLastName(nodeData.toString().trim());
				}else if (localName.equalsIgnoreCase("iservguid")) {
					counselor.setiServGUID(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("title")) {
					counselor.setTitle(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("rank")) {
					counselor.setRank(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("subtitle")) {
					counselor.setSubTitle(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("phone")) {
					counselor.setPhone(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("email")) {
					counselor.setEmail(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("link")) {
					counselor.setLink(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("image")) {
					counselor.setImgProfile(nodeData.toString().trim());
				}else if (localName.equalsIgnoreCase("thumbnail")) {
					counselor.setImgThumbnail(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("details")) {
					counselor.setDetails(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("largeimage")) {
					counselor.setImgLarge(nodeData.toString().trim());
				} else  if (localName.equalsIgnoreCase("id")) {
					counselor.setId(nodeData.toString().trim());
				}
			}

			if (in_customSearchData) {

				if (localName.equalsIgnoreCase("id")) {
					// Non-numeric text makes parseInt throw; the catch logs it and the id stays
					// unset.
					searchdata.setId(Integer.parseInt(nodeData.toString().trim()));
				} else if (localName.equalsIgnoreCase("value")) {
					searchdata.setValue(nodeData.toString().trim());
				}
			}

			// The counselor is appended when its closing tag arrives, after its last field has
			// been applied above.
			if (localName.equalsIgnoreCase("counselor")) {
				counselors.add(counselor);
				in_counselor = false;
			}

			if (localName.equalsIgnoreCase("searchdata")) {
				customSearchDatas.add(searchdata);
				in_customSearchData = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :rasied in endElement()..." + e.toString());
		}
		// Kept outside the try so the buffer is emptied even when a step above throws; otherwise
		// the leftover text would prefix the next element's value.
		nodeData.setLength(0);

	}

	public boolean isSearchEnabled() {
		return isSearchEnabled;
	}
	
	public boolean isCustomSearchEnabled() {
		return isCustomSearchEnabled;
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in characters()..." + e.toString());
		}

	}

	
	public String getCustomSearchLabel()
	{
		return customSearchLabel;
	}
	/**
	 * Returns the field itself, so callers share the same list instance the parser filled.
	 */
	public ArrayList<Counselor> getCounselors() {
		return counselors;
	}

	public ArrayList<SearchData> getCustomSearchData() {
		return customSearchDatas;
	}

}

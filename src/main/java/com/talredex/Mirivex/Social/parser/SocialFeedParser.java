/*
 * Builds a SocialFeedData from a SAX pass over the social feed XML. Each FACEBOOK element adds a
 * FacebookItem and each LINKEDIN element adds a LinkedinItem, and the child elements that follow
 * fill in its fields. Text is gathered across characters calls and used in endElement, where the
 * inFb flag decides whether a tag name is read as a Facebook or a LinkedIn field. The BaseParser
 * hooks report caching under socialfeed_data as a parcelable, and getFacebookData hands the
 * Facebook items to the activities.
 */
package com.talredex.Mirivex.Social.parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.Model.LinkedinItem;
import com.talredex.Mirivex.Social.Model.SocialFeedData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * {@link SocialFeedParser} parses the social feed xml response
 */
public class SocialFeedParser extends BaseParser {

	/**
	 * Starts as a new SocialFeedData; setModelData replaces it as a whole.
	 */
	private SocialFeedData socialFeed = new SocialFeedData();
	private StringBuffer nodeData = new StringBuffer();
	private FacebookItem facebookItem;
	private LinkedinItem linkedinItem;
	/**
	 * Set by a FACEBOOK start tag and cleared by a LINKEDIN one; it keeps its value through all
	 * later elements until the other kind starts.
	 */
	private boolean inFb;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("FACEBOOK")) {
			facebookItem = new FacebookItem();
			// The item is stored before its children are read, so the fields set later reach the
			// stored object.
			socialFeed.insertFbItem(facebookItem);
			inFb = true;
		} else if (localName.equals("LINKEDIN")) {
			linkedinItem = new LinkedinItem();
			socialFeed.insertLinkedInItem(linkedinItem);
			inFb = false;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		try {
			// The buffer collects all text chunks of the current element.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Trimmed so that surrounding whitespace and newlines from the XML layout don't end up in
		// ids and links.
		String value = nodeData.toString().trim();
		if (inFb) {
			if (localName.equals("SCHOOLID")) {
				facebookItem.setSchoolId(value);
			} else if (localName.equals("SCHOOLNAME")) {
				facebookItem.setSchoolName(value);
			} else if (localName.equals("URL")) {
				facebookItem.setUrl(value);
			} else if (localName.equals("USERNAME")) {
				facebookItem.setUserName(value);
			} else if (localName.equals("USERID")) {
				facebookItem.setUserId(value);
			} else if (localName.equals("PAGENAME")) {
				facebookItem.setPageName(value);
			} else if (localName.equals("PAGEID")) {
				facebookItem.setPageId(value);
			}
		} else {
			if (localName.equals("GROUPID")) {
				linkedinItem.setLinkedInGroupId(value);
			} else if (localName.equals("COMPANYNAME")) {
				linkedinItem.setLinkedInCmpName(value);
			} else if (localName.equals("COMPANYID")) {
				linkedinItem.setLinkedInCmpId(value);
			} else if (localName.equals("JOINLINK")) {
				linkedinItem.setJoinLink(value);
			} else if (localName.equals("COMPANYLINK")) {
				linkedinItem.setCompanyLink(value);
			} else if (localName.equals("JOBLINK")) {
				linkedinItem.setJobLink(value);
			} else if (localName.equals("CLASSMATELINK")) {
				linkedinItem.setClassmatesLink(value);
			}
		}

		// Clearing after every end tag keeps one element's text, and any text between sibling
		// tags, out of the next value.
		nodeData.setLength(0);
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public Parcelable getModelData() {
		return socialFeed.getLinkedInData();
	}

	@Override
	public void setModelData(Parcelable socialFeed) {
		// The argument must be a SocialFeedData; any other Parcelable throws ClassCastException.
		this.socialFeed = (SocialFeedData) socialFeed;

	}

	public ArrayList<FacebookItem> getFacebookData() {
		return socialFeed.getFaceBookData();
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return null;
	}

	@Override
	public String getCacheFileName() {
		// The cache file name used for this feed, since isToCache returns true.
		return "socialfeed_data";
	}

	@Override
	public boolean isToCache() {
		return true;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

}

package com.talredex.Mirivex.XAthletics.Model;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;

/**
 * A News is a single athletics news entity. In addition to the fields of
 * NewsItem it holds the sport ID, the iServ GUID and ID, and whether an image
 * is shown.
 */
public class News extends NewsItem {

	/**
	 * String fields start as "" rather than null, and images start hidden until the parser sets
	 * isShowImage.
	 */
	private String sportID = "";
	private boolean isShowImage = false;
	
	private String guid="";
	private String iServID = "";

	public String getSportID() {
		return sportID;
	}

	public void setSportID(String sportID) {
		this.sportID = sportID;
	}
	
	@Override
	public boolean isShowImage() {
		return isShowImage;
	}

	@Override
	public void setShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}

	
	@Override
	public void setiservGUID(String guid) {
		this.guid = guid;

	}

	@Override
	public String getiServGUID() {
		return guid;
	}

	public String getiServID() {
		return iServID;
	}

	public void setiServID(String iServID) {
		this.iServID = iServID;
	}

}

package com.talredex.Mirivex.UI.CurvedList;

import android.graphics.drawable.Drawable;

/**
 * One row of a curved list (or cell of a GridViewAdapter): title, optional subtitle, and an icon given
 * either as a drawable or as an image URL.
 */
public class CurvedListItem {

	private String title;
	private String subTitle;
	private Drawable icon;
	private String imageURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	/**
	 * Every row can be tapped.
	 */
	public boolean isEnabled() {
		return true;
	}
}

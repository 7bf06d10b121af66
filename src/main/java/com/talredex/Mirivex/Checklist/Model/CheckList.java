/*
 * Holds either one checklist or one checklist item; a checklist keeps its items as a nested list
 * of CheckList. It is Parcelable, so parsed feeds can be passed and cached. The Parcel constructor
 * must read fields in exactly the order that writeToParcel writes them, including the nested list.
 */
package com.talredex.Mirivex.Checklist.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CheckList implements Parcelable {

	/**
	 * Used both by readTypedList to rebuild nested items and by the parser's getModelCreator.
	 */
	public static final Creator<CheckList> CREATOR = new Creator<CheckList>() {

		@Override
		public CheckList[] newArray(int size) {
			return new CheckList[size];
		}

		@Override
		public CheckList createFromParcel(Parcel in) {
			return new CheckList(in);
		}
	};

	/**
	 * Fields the feed may omit default to empty strings or -1. The four submit-related fields
	 * start as null.
	 */
	private String name = "";
	private String desc = "";
	private String iServGuid = "";
	private int itemId = -1;
	private String itemLink = "";
	private String itemDueDate = "";
	private List<CheckList> items = new ArrayList<CheckList>();
	/**
	 * Set by the parser once an item is attached; the adapter shows an arrow for such checklists.
	 */
	private boolean hasCheckLisItems = false;
	/**
	 * Not written to the parcel, so it comes back false after a round trip.
	 */
	private boolean isChecked;
	private String checkListId;
	private String submitOn;
	private String allItemsRequired;
	private String submitMail;

	public CheckList(Parcel in) {
		setCheckListName(in.readString());
		setCheckListDesc(in.readString());
		setCheckListServGuid(in.readString());
		setItemId(in.readInt());
		setItemLink(in.readString());
		setItemDueDate(in.readString());
		// The flag is stored as a string; anything other than "true", ignoring case, reads as
		// false.
		setCheckItems(in.readString().equalsIgnoreCase("true"));
		// Fills the list created by the field initializer, rebuilding each nested item through the
		// same constructor.
		in.readTypedList(items, CheckList.CREATOR);
		setCheckListId(in.readString());
		setSubmitOn(in.readString());
		setAllItemsRequired(in.readString());
		setSubmitMail(in.readString());
	}

	public CheckList() {

	}

	public void setCheckListServGuid(String guid) {
		iServGuid = guid;
	}

	public void setCheckItems(boolean checkItems) {
		hasCheckLisItems = checkItems;
	}

	public String getCheckListName() {
		return name;
	}

	public void setCheckListName(String title) {
		this.name = title;
	}

	public String getCheckListDesc() {
		return desc;
	}

	public void setCheckListDesc(String desc) {
		this.desc = desc;
	}

	public String getCheckListGuid() {
		return iServGuid;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemLink() {
		return itemLink;
	}

	public void setItemLink(String itemLink) {
		this.itemLink = itemLink;
	}

	public String getItemDueDate() {
		return itemDueDate;
	}

	public void setItemDueDate(String dueDate) {
		this.itemDueDate = dueDate;
	}

	public boolean hasItems() {
		return hasCheckLisItems;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<CheckList> getCheckListItems() {
		return items;
	}

	/**
	 * Replaces the list reference that the parser adds items to.
	 */
	public void setCheckListItems(ArrayList<CheckList> items) {
		this.items = items;
	}
	
	public String getCheckListId() {
		return checkListId;
	}
	
	public void setCheckListId(String id) {
		this.checkListId = id;
	}
	
	public String getSubmitOn() {
		return submitOn;
	}
	
	public void setSubmitOn(String submitOn) {
		this.submitOn = submitOn;
	}

	public String getAllItemsRequired() {
		return allItemsRequired;
	}

	public void setAllItemsRequired(String allItemsRequired) {
		this.allItemsRequired = allItemsRequired;
	}
	
	public String getSubmitMail() {
		return submitMail;
	}

	public void setSubmitMail(String submitMail) {
		this.submitMail = submitMail;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(iServGuid);
		dest.writeInt(itemId);
		dest.writeString(itemLink);
		dest.writeString(itemDueDate);
		// Written as "true" or "false" to match the string comparison in the Parcel constructor.
		String checkItems;
		if (hasItems()) {
			checkItems = "true";
		} else {
			checkItems = "false";
		}
		dest.writeString(checkItems);
		dest.writeTypedList(items);
		dest.writeString(checkListId);
		dest.writeString(submitOn);
		dest.writeString(allItemsRequired);
		dest.writeString(submitMail);
	}
}

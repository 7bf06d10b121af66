package com.talredex.Mirivex.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description This class contains the function to provide a format for
 *              adding/retrieving category's details to/from list.
 * 
 */
public class Category implements Parcelable {

	/**
	 * Variables used in this class.
	 * 
	 */
	private String name, sportID;
	private String image;
	private boolean isNewsEnabled, isScheduleEnabled, isRosterEnabled, isImageGridEnabled;

	/**
	 * Empty constructor
	 * 
	 */
	public Category() {

	}

	/**
	 * Constructor taking Parcel
	 * 
	 */
	public Category(Parcel in) {
		// The read order must match writeToParcel exactly: name, image, sportID, then the flag
		// array. Changing one side means changing the other.
		setName(in.readString());
		setImage(in.readString());
		setSportID(in.readString());
		// The length must equal the written length of 4; readBooleanArray throws when the lengths
		// differ.
		boolean[] flags = new boolean[4];
		in.readBooleanArray(flags);
		setNewsEnabled(flags[0]);
		setScheduleEnabled(flags[1]);
		setRosterEnabled(flags[2]);
		setImageGridEnabled(flags[3]);
	}

	/**
	 * getter method for name field
	 * 
	 * @return Name of category.
	 */
	public String getName() {
		return name;
	}

	/**
	 * setter method for name field
	 * 
	 * @param name
	 *            String value specified to store category's Name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getter method for category's image field.
	 * 
	 * @return image url of category.
	 */
	public String getImage() {
		return image;
	}

	/**
	 * setter method for category's image field.
	 * 
	 * @param image
	 *            String value, contains image url for category.
	 */
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getSportID() {
		return sportID;
	}

	public void setSportID(String sportID) {
		this.sportID = sportID;
	}
	
	

	public boolean isNewsEnabled() {
		return isNewsEnabled;
	}

	public void setNewsEnabled(boolean isNewsEnabled) {
		this.isNewsEnabled = isNewsEnabled;
	}

	public boolean isScheduleEnabled() {
		return isScheduleEnabled;
	}

	public void setScheduleEnabled(boolean isScheduleEnabled) {
		this.isScheduleEnabled = isScheduleEnabled;
	}
	
	public boolean isRosterEnabled() {
		return isRosterEnabled;
	}

	public void setRosterEnabled(boolean isRosterEnabled) {
		this.isRosterEnabled = isRosterEnabled;
	}

	public boolean isImageGridEnabled() {
		return isImageGridEnabled;
	}

	public void setImageGridEnabled(boolean isImageGridEnabled) {
		this.isImageGridEnabled = isImageGridEnabled;
	}

	/**
	 * Writes the category's fields to the parcel.
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flagsArg) {

		dest.writeString(getName());
		dest.writeString(getImage());
		dest.writeString(getSportID());
		// Index order: 0 news, 1 schedule, 2 roster, 3 image grid. The Parcel constructor reads
		// them back in this order.
		boolean[] flags = new boolean[4];
		flags[0] = isNewsEnabled;
		flags[1] = isScheduleEnabled;
		flags[2] = isRosterEnabled;
		flags[3] = isImageGridEnabled;
		dest.writeBooleanArray(flags);
	}

	/**
	 * Parcel class used for internal implementation of class to be parcelled
	 * (Parcelable).
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

}

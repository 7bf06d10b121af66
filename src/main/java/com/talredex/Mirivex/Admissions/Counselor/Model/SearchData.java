/*
 * A parcelable pair of an int id and a string value. The Parcel constructor reads back the int,
 * then the string, in the order writeToParcel writes them.
 */
package com.talredex.Mirivex.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the counselor feed's custom search block: a counselor id and the value it is
 * listed under.
 */
public class SearchData implements Parcelable {

	private int id;
	/**
	 * A null written for value reads back as null, not "".
	 */
	private String value = "";

	public SearchData() {
	}

	public SearchData(Parcel in) {
		id = in.readInt();
		value = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(value);
	}

	/**
	 * Required by Parcelable under this exact name; it rebuilds entries through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
		public SearchData createFromParcel(Parcel in) {
			return new SearchData(in);
		}

		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};
}

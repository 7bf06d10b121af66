/*
 * A parcelable counselor record. Setters fill it and getFullName joins the names. writeToParcel
 * and the Parcel constructor copy all fourteen strings in one fixed order, so an object can be
 * passed through a Parcel and rebuilt.
 */
package com.talredex.Mirivex.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One counselor of the counselor feed. Every text defaults to "" so screens can measure it
 * without a null check.
 */
public class Counselor implements Parcelable {

	/**
	 * Setters don't check for null, so a null passed in replaces the "" default.
	 */
	private String id = "";
	private String firstName = "";
	private String lastName = "";
	private String iServGUID = "";
	private String title = "";
	private String rank = "";
	private String subTitle = "";
	private String phone = "";
	private String email = "";
	private String link = "";
	private String imgProfile = "";
	private String imgThumbnail = "";
	private String imgLarge = "";
	private String details = "";

	public Counselor() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field must change both, or values land in the wrong fields. A null written by
	 * writeString comes back as null here, replacing the "" default.
	 */
	public Counselor(Parcel in) {
		id = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		iServGUID = in.readString();
		title = in.readString();
		rank = in.readString();
		subTitle = in.readString();
		phone = in.readString();
		email = in.readString();
		link = in.readString();
		imgProfile = in.readString();
		imgThumbnail = in.readString();
		imgLarge = in.readString();
		details = in.readString();
	}

	/**
	 * There is always a space in between, so a first name "Jo" with an empty last name gives "Jo
	 * ".
	 */
	public String getFullName() {
		return firstName + " " + lastName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getIServGUID() {
		return iServGUID;
	}

	public void setiServGUID(String iServGUID) {
		this.iServGUID = iServGUID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgProfile() {
		return imgProfile;
	}

	public void setImgProfile(String imgProfile) {
		this.imgProfile = imgProfile;
	}

	public String getImgThumbnail() {
		return imgThumbnail;
	}

	public void setImgThumbnail(String imgThumbnail) {
		this.imgThumbnail = imgThumbnail;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * 0: the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(iServGUID);
		dest.writeString(title);
		dest.writeString(rank);
		dest.writeString(subTitle);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(link);
		dest.writeString(imgProfile);
		dest.writeString(imgThumbnail);
		dest.writeString(imgLarge);
		dest.writeString(details);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild Counselor objects from a
	 * Parcel; without it, unparcelling fails.
	 */
	public static final Parcelable.Creator<Counselor> CREATOR = new Parcelable.Creator<Counselor>() {
		public Counselor createFromParcel(Parcel in) {
			return new Counselor(in);
		}

		// Typed array used when a Parcel holds a Counselor array; its slots start null.
		public Counselor[] newArray(int size) {
			return new Counselor[size];
		}
	};
}

/*
 * Holds one module's data: its sub-modules, campuses, current campus index, flags and two running
 * counters. All of it travels through an Android Parcel. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order and with the same types, and the nested
 * SubModule follows the same pairing for each list entry. Callers fill the object with the
 * setters, insertSubModules and the append methods before it is parcelled. The receiving side gets
 * it back through CREATOR.
 */
package com.talredex.Mirivex.SubModuleConfig.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;

/**
 * Parcelable object containing data for a given module that we might need to
 * parcel.
 */
public class SubModuleData implements Parcelable {

	private String moduleID;
	private boolean removeHeader = false;

	/**
	 * Starts empty so the Parcel constructor can fill it with readTypedList, and so
	 * insertSubModules can add to it without a setter call first.
	 */
	private ArrayList<SubModule> subModules = new ArrayList<SubModule>();

	private boolean hasCampuses = false;

	private ArrayList<Campus> campuses = new ArrayList<Campus>();

	private int curCampus;
	
	/**
	 * Running total that grows only through appendSocialCount and is carried through the parcel.
	 */
	private int socialModuleCount;

    private int listModuleCount;

	/* hasCampuses is parcelled as a boolean array; this buffer reads it back */
	boolean[] booleanFlags = new boolean[1];

	public SubModuleData() {	
	}

	/**
	 * Fields are read in the exact order that writeToParcel writes them: moduleID, the
	 * removeHeader string, curCampus, the hasCampuses array, subModules, campuses, then the two
	 * counts. Reordering either side shifts every later value.
	 */
	public SubModuleData(Parcel p) {
		//Set elements using correct ordering from writeToParcel from p
		setModuleID(p.readString());
		// removeHeader travels as the text "true" or "false". Any other text reads back as false.
		setRemoveHeader(p.readString().equalsIgnoreCase("true"));
		setCurCampus(p.readInt());
		// readBooleanArray needs the buffer length to match the written length of 1, or it throws.
		p.readBooleanArray(booleanFlags);
		setCampuses(booleanFlags[0]);
		p.readTypedList(subModules, SubModule.CREATOR);
		p.readTypedList(campuses, Campus.CREATOR);
		socialModuleCount = p.readInt();
        listModuleCount = p.readInt();
	}

	public boolean isRemoveHeader() {
		return removeHeader;
	}

	public void setRemoveHeader(boolean removeHeader) {
		this.removeHeader = removeHeader;
	}

	public String getModuleID() {
		return moduleID;
	}

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	/**
	 * Appends to the end, so insertion order becomes the order of the rows in the list.
	 */
	public void insertSubModules(SubModule subModule) {
		this.subModules.add(subModule);
	}

	/**
	 * Returns the held list itself, so changes made by callers change this object.
	 */
	public ArrayList<SubModule> getSubModules() {
		return subModules;
	}

	/**
	 * Replaces the list reference; the given list is stored as is, not copied.
	 */
	public void setSubModules(ArrayList<SubModule> subModules) {
		this.subModules = subModules;
	}

	/**
	 * Sets only the flag. The campus list is set separately through setCampusesList, and the two
	 * are not kept in step.
	 */
	public void setCampuses(boolean hasCampuses) {
		this.hasCampuses = hasCampuses;
	}

	public boolean hasCampuses() {
		return hasCampuses;
	}

	public void setCampusesList(ArrayList<Campus> campuses) {
		this.campuses = campuses;
	}

	public ArrayList<Campus> getCampusList() {
		return campuses;
	}

	public int getCurCampus() {
		return curCampus;
	}

	public void setCurCampus(int curCampus) {
		this.curCampus = curCampus;
	}

	public int getSocialModuleSize() {
		return socialModuleCount;
	}
	
	/**
	 * Adds to the running total, so appending 3 and then 2 gives 5.
	 */
	public void appendSocialCount(int count){
		socialModuleCount += count;
	}

    public int getListModuleSize(){
        return listModuleCount;
    }

    public void appendListCount(int count){
        listModuleCount += count;
    }

	/**
	 * One entry of the module's list. It is parcelled field by field in the order shared by its
	 * Parcel constructor and writeToParcel.
	 */
	public static class SubModule implements Parcelable {

		private String icon;
		private int subModuleTypeID;
		private String codeIdentifier;
		private String title;
		private int codeSegmentID;
		private boolean isEnabled;
		/**
		 * Starts empty rather than null. After parcelling it holds whatever was written.
		 */
		private String group = "";
		private String subModuleType;
		private String feedType;
		private String feedURL;
		private boolean isExternal;
		private String param;
		private String imagename;
		private int subModuleID;
        private int autoscroll = 0;
        private String righticon;

		public SubModule() {
		}

		/**
		 * Reads in the same order as writeToParcel below, from icon through isExternal. Any field
		 * added must go to the same place on both sides.
		 */
		public SubModule(Parcel p) {
			setIcon(p.readString());
			setCodeIdentifier(p.readString());
			setTitle(p.readString());
			setSubModuleType(p.readString());
			setCodeSegmentID(p.readInt());
			// enabled travels as an int, and any value other than 1 reads back as false.
			setEnabled(p.readInt() == 1 ? true : false);
			setFeedType(p.readString());
			setFeedURL(p.readString());
			setParam(p.readString());
			setImageName(p.readString());
            setRighticon(p.readString());
			setGroup(p.readString());
			setSubModuleID(p.readInt());
			setSubModuleTypeID(p.readInt());
            setAutoscroll(p.readInt());
            // isExternal is the last field and travels as "true" or "false". Any other text reads
            // back as false.
            setExternal(p.readString().equalsIgnoreCase("true"));
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getSubModuleTypeID() {
			return subModuleTypeID;
		}

		public void setSubModuleTypeID(int subModuleTypeID) {
			this.subModuleTypeID = subModuleTypeID;
		}

		public String getCodeIdentifier() {
			return codeIdentifier;
		}

		public void setCodeIdentifier(String codeIdentifier) {
			this.codeIdentifier = codeIdentifier;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getCodeSegmentID() {
			return codeSegmentID;
		}

		public void setCodeSegmentID(int codeSegmentID) {
			this.codeSegmentID = codeSegmentID;
		}

		public boolean isEnabled() {
			return isEnabled;
		}

		public void setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
		}

		public String getSubModuleType() {
			return subModuleType;
		}

		public void setSubModuleType(String subModuleType) {
			this.subModuleType = subModuleType;
		}

		public String getFeedType() {
			return feedType;
		}

		public void setFeedType(String feedType) {
			this.feedType = feedType;
		}

		public String getFeedURL() {
			return feedURL;
		}

		public void setFeedURL(String feedURL) {
			this.feedURL = feedURL;
		}
		
		public boolean isExternal() {
			return isExternal;
		}

		public void setExternal(boolean isExternal) {
			this.isExternal = isExternal;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}

		public String getImageName() {
			return imagename;
		}

		public void setImageName(String imagename) {
			this.imagename = imagename;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public int getSubModuleID() {
			return subModuleID;
		}

		public void setSubModuleID(int subModuleID) {
			this.subModuleID = subModuleID;
		}

		public int getAutoscroll() {
			return autoscroll;
		}

		public void setAutoscroll(int autoscroll) {
			this.autoscroll = autoscroll;
		}
		public String getRighticon() {
			return righticon;
		}

		public void setRighticon(String righticon) {
			this.righticon = righticon;
		}
		
		// parcelling part

		@Override
		public int describeContents(){
			// No file descriptors are written, so 0 is returned.
			return 0;
		}


		@Override
		public void writeToParcel(Parcel out, int flags){
			out.writeString(getIcon());
			out.writeString(getCodeIdentifier());
			out.writeString(getTitle());
			out.writeString(getSubModuleType());
			out.writeInt(getCodeSegmentID());
			// enabled is written as 1 or 0 to match the int read in the constructor.
			out.writeInt(isEnabled() ? 1 : 0);
			out.writeString(getFeedType());
			out.writeString(getFeedURL());
			out.writeString(getParam());
			out.writeString(getImageName());
			out.writeString(getRighticon());
			out.writeString(group);
			out.writeInt(subModuleID);
			out.writeInt(subModuleTypeID);
			out.writeInt(autoscroll);
			out.writeString(this.isExternal() ? "true" : "false");		

		}

		/**
		 * Used by readTypedList in the SubModuleData Parcel constructor to rebuild each entry.
		 */
		public static final Parcelable.Creator<SubModule> CREATOR
		= new Parcelable.Creator<SubModule>() {

			@Override
			public SubModule createFromParcel(Parcel p) {
				return new SubModule(p);
			}

			@Override
			public SubModule[] newArray(int size) {
				return new SubModule[size];
			}
		};
	}

	@Override
	public int describeContents(){
		// No file descriptors are written, so 0 is returned.
		return 0;  
	}

	@Override	
	public void writeToParcel(Parcel out, int flags){
		//Instead of writing each item to out with writeValue, we write each as a more typesafe way.
		out.writeString(getModuleID());
		// Written as text to match the equalsIgnoreCase check in the constructor.
		out.writeString(this.isRemoveHeader() ? "true" : "false");
		out.writeInt(this.getCurCampus());
		/* hasCampuses is parcelled as a boolean array */
		boolean[] bools = new boolean[1];
		// The array length of 1 must match booleanFlags, the buffer the constructor reads into.
		bools[0]=this.hasCampuses;
		out.writeBooleanArray(bools);
		// Each entry is written with SubModule.writeToParcel, and read back in the constructor
		// through SubModule.CREATOR.
		out.writeTypedList(this.getSubModules());
		out.writeTypedList(this.getCampusList());
		out.writeInt(this.getSocialModuleSize());
        out.writeInt(this.getListModuleSize());
	}

	/**
	 * Lets an Intent or Bundle rebuild this object through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SubModuleData> CREATOR
	= new Parcelable.Creator<SubModuleData>() {

		@Override
		public SubModuleData createFromParcel(Parcel in) {
			return new SubModuleData(in);
		}

		@Override
		public SubModuleData[] newArray(int size) {
			return new SubModuleData[size];
		}
	};
}

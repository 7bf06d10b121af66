/*
 * Module holds one configuration entry: ids, flags, names, icons, sort orders, a feed URL and a
 * timestamp, each behind a plain getter and setter, and it travels between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back in sequence with no field names. Booleans are written as the
 * strings "true" or "false", while ints and the long are written as primitives. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirivex.groupchat.mvp.data.ListItem;

public class Module implements Parcelable, ListItem {

	private int id;
	private int baseModuleId;
	private boolean enabled;
	private String moduleName;
	private boolean isDistrict;
    private boolean isInitialCategory;
    private String displayName;
	private String security;
	private String feedURL;
	private int flowSort;
	private String primaryicon;
	private String secondaryicon;
	private int listSort;
	private int bottomType;
	private boolean isDefaultInFlow;
	private boolean useExternalBrowser = false;
	/**
	 * Stays 0 unless the parser finds a non-empty LASTUPDATED value for this module.
	 */
	private long lastUpdated;
	
	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors or other special objects.
		return 0;
	}

	/**
	 * Used by the feed parser, which fills the fields one by one, so every field starts at its
	 * Java default until a setter runs.
	 */
	public Module() {
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Spelled with a lowercase "m", unlike its getter; the Parcel constructor and the parser both
	 * call it by this name.
	 */
	public void setBasemoduleId(int id) {
			this.baseModuleId = id;
	}
	public int getBaseModuleId() {
		return this.baseModuleId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setDistrict(boolean isDistrict) {
		this.isDistrict = isDistrict;
	}

	public boolean isDistrictApp() {
		return isDistrict;
	}

	public String getDisplayName() {
		return displayName;
	}

    public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getFeedURL() {
		return feedURL;
	}

	public void setFeedURL(String feedURL) {
		this.feedURL = feedURL;
	}

	public int getFlowSort() {
		return flowSort;
	}

	public void setFlowSort(int flowSort) {
		this.flowSort = flowSort;
	}

	public String getPrimaryicon() {
		return primaryicon;
	}

	public void setPrimaryicon(String primaryicon) {
		this.primaryicon = primaryicon;
	}

	public String getSecondaryicon() {
		return secondaryicon;
	}

	public void setSecondaryicon(String secondaryicon) {
		this.secondaryicon = secondaryicon;
	}

	public int getListSort() {
		return listSort;
	}

	public void setListSort(int listSort) {
		this.listSort = listSort;
	}

	public int getBottomType() {
		return bottomType;
	}

	public void setBottomType(int bottomType) {
		this.bottomType = bottomType;
	}

	public boolean isDefaultInFlow() {
		return isDefaultInFlow;
	}

	public void setDefaultInFlow(boolean isDefaultInFlow) {
		this.isDefaultInFlow = isDefaultInFlow;
	}

	public boolean isUseExternalBrowser() {
		return useExternalBrowser;
	}

	public void setUseExternalBrowser(boolean useExternalBrowser) {
		this.useExternalBrowser = useExternalBrowser;
	}

	public boolean isInitialCategory() {
        return isInitialCategory;
    }

    public void setInitialCategory(boolean isInitialCategory) {
        this.isInitialCategory = isInitialCategory;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is a contract with Module(Parcel): baseModuleId goes after bottomType, not
		// next to id, and the reader must match that exactly.
		dest.writeInt(id);
		// Booleans go out as lowercase strings, so every reader comparison against "true", whether
		// case-sensitive or not, sees a match for a true value.
		dest.writeString(enabled ? "true" : "false");
		dest.writeString(moduleName);
		dest.writeString(isDistrictApp() ? "true" : "false");
		dest.writeString(isInitialCategory() ? "true" : "false");
		dest.writeString(displayName);
		dest.writeString(security);
		dest.writeString(feedURL);
		dest.writeInt(flowSort);
		dest.writeString(primaryicon);
		dest.writeString(secondaryicon);
		dest.writeInt(listSort);
		dest.writeInt(bottomType);
		dest.writeInt(baseModuleId);
		dest.writeString(isDefaultInFlow ? "true" : "false");
		dest.writeString(isUseExternalBrowser() ? "true" : "false");
		dest.writeLong(lastUpdated);

	}

	/**
	 * Reads fields in the order writeToParcel wrote them. The four boolean strings are never null
	 * here, because the writer always emits "true" or "false", so calling equals on them cannot
	 * fail for a parcel this class produced.
	 */
	public Module(Parcel in) {
		setId(in.readInt());
		setEnabled(in.readString().equals("true"));
		setModuleName(in.readString());
		setDistrict(in.readString().equalsIgnoreCase("true"));
		setInitialCategory(in.readString().equalsIgnoreCase("true"));
		setDisplayName(in.readString());
		setSecurity(in.readString());
		setFeedURL(in.readString());
		setFlowSort(in.readInt());
		setPrimaryicon(in.readString());
		setSecondaryicon(in.readString());
		setListSort(in.readInt());
		setBottomType(in.readInt());
		setBasemoduleId(in.readInt());
		setDefaultInFlow(in.readString().equals("true"));
		setUseExternalBrowser(in.readString().equalsIgnoreCase("true"));
		setLastUpdated(in.readLong());
	}

	/**
	 * Android uses CREATOR to rebuild single instances and arrays when unparcelling, for example
	 * when a Module sits inside another Parcelable.
	 */
	public static final Creator<Module> CREATOR = new Creator<Module>() {
		public Module createFromParcel(Parcel in) {
			return new Module(in);
		}

		public Module[] newArray(int size) {
			return new Module[size];
		}
	};

	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

}

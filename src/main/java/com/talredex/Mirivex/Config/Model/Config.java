/*
 * Parcelable settings model for the app: flags, identifiers, reminder and D2L fields, plus lists
 * of Module, Buttons and Segment objects. It is filled through setters and insert/add methods,
 * then sent across Android components by writeToParcel and rebuilt by the Parcel constructor
 * through CREATOR. The instance initializer creates the three lists before either constructor body
 * runs. writeToParcel and the Parcel constructor share one field order, and both branch on
 * ApplicationController.isThemesEnabled, which must have the same value on the writing and reading
 * side.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.ArrayList;

public class Config implements Parcelable
{

	/**
	 * Only appType gets the "" initializer; appName starts as null.
	 */
	private String appName, appType = "";
	/**
	 * strictLevel is 1 unless set or read from a Parcel.
	 */
	private int strictLevel = 1;
	private boolean isCelsius = false, isGroupFlagOn = false;
	private String instanceID;
	private String chantMedia;
	private ArrayList<Module> modules;
	private ArrayList<Buttons> buttons;
	private ArrayList<Segment> segments;
	private String pushId, groupAppType, isd, reminderTitle, reminderText, reminderDate, reminderLink;
	private Security security;
	private boolean isPushEnabled, isInActive = false, hasCategory = false, isDirectoryVisible, isResourceUpdate, hasD2L,hasReminder;
    private boolean isThemeUpgrade = false, isDirectoryFilterOn = false, isBadgeIndicatorOn = false;
	private String inactiveText = "", gaAccountCode = "", inActiveLink, inActiveBundleId, d2lHostUrl, d2lAppId, d2lAppKey, primaryUI, secondaryUI;

    public boolean isCelsius() {
        return isCelsius;
    }

    public void setCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }

    public String getIsd() {
        return isd;
    }

    public void setIsd(String isd) {
        this.isd = isd;
    }

    public boolean isGroupFlagOn() {
        return isGroupFlagOn;
    }

    public void setGroupFlagOn(boolean isGroupFlagOn) {
        this.isGroupFlagOn = isGroupFlagOn;
    }

    public String getGroupAppType() {
        return groupAppType;
    }

    public void setGroupAppType(String groupAppType) {
        this.groupAppType = groupAppType;
    }

    public String getGaAccountCode() {
		return gaAccountCode;
	}

	public void setGaAccountCode(String gaAccountCode) {
		this.gaAccountCode = gaAccountCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}	

	public int getStrictLevel() {
		return strictLevel;
	}

	public void setStrictLevel(int strictLevel) {
		this.strictLevel = strictLevel;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public void insertModules(Module module) {
		modules.add(module);
	}
	
	//Returning only active modules 
	public ArrayList<Module> getModules() {
		// A new list is built on each call, so changes to it do not reach the config; the full
		// list, disabled modules included, is what insertModules fills and writeToParcel sends.
		ArrayList<Module> activeModules = new ArrayList<Module>();
		for(Module mod: modules)
		{
			if(mod.isEnabled())
			{
				activeModules.add(mod);
			}
		}
		return activeModules;
	}
	
	// Add configured modules
	public void setModules(ArrayList<Module> modules) {
		// Stores the caller's list reference itself, so later insertModules calls add to that
		// list.
		this.modules = modules;
	}
	

	public void insertButtons(Buttons buttons) {
		this.buttons.add(buttons);
	}

	/**
	 * Unlike getModules, this returns the stored list itself, so changes made by the caller alter
	 * this config.
	 */
	public ArrayList<Buttons> getButtons() {
		return buttons;
	}

	public void setButtons(ArrayList<Buttons> buttons) {
		this.buttons = buttons;
	}

	/**
	 * Adds to the same list that getSegments returns and writeToParcel sends; setPushSegments
	 * replaces that list reference.
	 */
	public void addPushSegment(Segment segment)
	{
		segments.add(segment);
	}	
	
	public void setPushSegments(ArrayList<Segment> list)
	{
		segments = list;
	}	
	
	public ArrayList<Segment> getSegments()
	{
		return segments;
	}
	
	public String getChantMedia() {
		return chantMedia;
	}

	public void setChantMedia(String chantMedia) {
		this.chantMedia = chantMedia;
	}
	
	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	
	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}
	
	public boolean isInActive() {
		return isInActive;
	}

	public void setInActive(boolean isInActive) {
		this.isInActive = isInActive;
	}
	
	public void setCategory(boolean hasCategory) {
		this.hasCategory = hasCategory;
	}
	
	public boolean hasCategory() {
		return hasCategory;
	}
	
	public String getInactiveText() {
		return inactiveText;
	}

	public void setInactiveText(String inactiveText) {
		this.inactiveText = inactiveText;
	}

	public String getInactiveLink() {
		return inActiveLink;
	}

	public void setInactiveLink(String inactiveLink) {
		this.inActiveLink = inactiveLink;
	}

	public String getInactiveBundleId() {
		return inActiveBundleId;
	}

	public void setInactiveBundleId(String inactiveBundleId) {
		this.inActiveBundleId = inactiveBundleId;
	}
	
	public boolean isHasD2L() {
		return hasD2L;
	}

	public void setHasD2L(boolean hasD2L) {
		this.hasD2L = hasD2L;
	}

	public String getD2lHostUrl() {
		return d2lHostUrl;
	}

	public void setD2lHostUrl(String d2lHostUrl) {
		this.d2lHostUrl = d2lHostUrl;
	}

	public String getD2lAppId() {
		return d2lAppId;
	}

	public void setD2lAppId(String d2lAppId) {
		this.d2lAppId = d2lAppId;
	}

	public String getD2lAppKey() {
		return d2lAppKey;
	}

	public void setD2lAppKey(String d2lAppKey) {
		this.d2lAppKey = d2lAppKey;
	}


    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public String getReminderTitle() {
        return reminderTitle;
    }

    public void setReminderTitle(String reminderTitle) {
        this.reminderTitle = reminderTitle;
    }

    public String getReminderText() {
        return reminderText;
    }

    public void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate){
        this.reminderDate = reminderDate;
    }

    public String getReminderLink() {
        return reminderLink;
    }

    public void setReminderLink(String reminderLink){
        this.reminderLink = reminderLink;
    }


	public boolean isDirectoryVisible() {
		return isDirectoryVisible;
	}

	public void setDirectoryVisible(boolean isDirectoryVisible){
		this.isDirectoryVisible = isDirectoryVisible;
	}

    public boolean isDirectoryFilterOn() {
        return isDirectoryFilterOn;
    }

    public void setDirectoryFilterOn(boolean isDirectoryFilterOn) {
        this.isDirectoryFilterOn = isDirectoryFilterOn;
    }

    public boolean isBadgeIndicatorOn () {
        return isBadgeIndicatorOn;
    }

    public void setBadgeIndicatorOn(boolean isBadgeIndicatorOn){
        this.isBadgeIndicatorOn = isBadgeIndicatorOn;
    }

    public boolean isThemeUpgrade() {
        return isThemeUpgrade;
    }

    public void setThemeUpgrade(boolean isThemeUpgrade) {
        this.isThemeUpgrade = isThemeUpgrade;
    }

    @Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeString(getAppType());
		// Some booleans are written as the strings "true" and "false"; the constructor reads them
		// with equalsIgnoreCase, which needs the non-null string that is always written here.
		dest.writeString(isCelsius ? "true" : "false");
        dest.writeString(isd);
		dest.writeString(isGroupFlagOn ? "true" : "false");
        dest.writeString(groupAppType);
		dest.writeInt(getStrictLevel());
		dest.writeString(instanceID);
		dest.writeString(chantMedia);
		// writeTypedList records the item count before the items, and readTypedList in the
		// constructor rebuilds each item with the matching CREATOR.
		dest.writeTypedList(modules);
		dest.writeTypedList(buttons);
		dest.writeTypedList(segments);
		dest.writeString(pushId);
		dest.writeString(gaAccountCode);
        // The array length, 3 with themes enabled or 1 without, must match on reading, because
        // readBooleanArray fails when the written and expected lengths differ; a writer and reader
        // that disagree on isThemesEnabled cannot read the rest of the parcel.
        if(ApplicationController.isThemesEnabled)
            dest.writeBooleanArray(new boolean[] {isPushEnabled, isThemeUpgrade, isResourceUpdate});
        else
		    dest.writeBooleanArray(new boolean[] {isPushEnabled});
		dest.writeParcelable(security, 0);
		dest.writeString(getInactiveText());
		dest.writeString(hasCategory() ? "true" : "false");
		dest.writeString(getInactiveLink());
		dest.writeString(getInactiveBundleId());
		dest.writeString(getPrimaryUI());
		dest.writeString(getSecondaryUI());
		// Single-element boolean arrays carry hasD2L, hasReminder, isDirectoryVisible and
		// isDirectoryFilterOn. isBadgeIndicatorOn, between the last two, is sent as a string, so
		// the constructor must alternate the same way.
		dest.writeBooleanArray(new boolean[] { isHasD2L() });
		dest.writeString(getD2lAppId());
		dest.writeString(getD2lAppKey());
		dest.writeString(getD2lHostUrl());
        dest.writeBooleanArray(new boolean[] {isHasReminder()});
        dest.writeString(getReminderTitle());
        dest.writeString(getReminderText());
        dest.writeString(getReminderDate());
        dest.writeString(getReminderLink());
		dest.writeBooleanArray(new boolean[] { isDirectoryVisible() });
		dest.writeString(isBadgeIndicatorOn ? "true" : "false");
		dest.writeBooleanArray(new boolean[] { isDirectoryFilterOn() });
	}

	public boolean isPushEnabled() {
		return isPushEnabled;
	}

	public void setPushEnabled(boolean isPushEnabled) {
		this.isPushEnabled = isPushEnabled;
	}

    public boolean isResUpdate() {
        return isResourceUpdate;
    }

    public void setResUpdate(boolean isResourceUpdate) {
        this.isResourceUpdate = isResourceUpdate;
    }
	
	// Parcelable
	public Config(Parcel in) 
	{
		// Reads fields in exactly the writeToParcel order; the three lists already exist because
		// the instance initializer runs before this body, so readTypedList fills empty non-null
		// lists.
		setAppName(in.readString());
		setAppType(in.readString());
		setCelsius(in.readString().equalsIgnoreCase("true"));
        setIsd(in.readString());
        setGroupFlagOn(in.readString().equalsIgnoreCase("true"));
        setGroupAppType(in.readString());
		setStrictLevel(in.readInt());
		setInstanceID(in.readString());
		setChantMedia(in.readString());
		in.readTypedList(modules,Module.CREATOR);
		in.readTypedList(buttons,Buttons.CREATOR);
		in.readTypedList(segments,Segment.CREATOR);
		setPushId(in.readString());
		setGaAccountCode(in.readString());
		// With themes disabled, isThemeUpgrade and isResourceUpdate keep their false defaults.
		if(ApplicationController.isThemesEnabled) {
            boolean[] array = new boolean[3];
            in.readBooleanArray(array);
            setPushEnabled(array[0]);
            setThemeUpgrade(array[1]);
            setResUpdate(array[2]);
        }
        else
        {
            boolean[] array = new boolean[1];
            in.readBooleanArray(array);
            setPushEnabled(array[0]);
        }
		// readParcelable needs a class loader able to find Security; the one that loaded Config is
		// used.
		setSecurity((Security) in.readParcelable(getClass().getClassLoader()));
		setInactiveText(in.readString());
		setCategory(in.readString().equalsIgnoreCase("true"));
		setInactiveLink((in.readString()));
		setInactiveBundleId(in.readString());
		setPrimaryUI(in.readString());
		setSecondaryUI(in.readString());
		// One length-1 array is reused for each later single-flag read; each readBooleanArray
		// overwrites element 0 before its setter copies it.
		boolean[] array = new boolean[1];
		in.readBooleanArray(array);
		setHasD2L(array[0]);
		setD2lAppId(in.readString());
		setD2lAppKey(in.readString());
		setD2lHostUrl(in.readString());
        in.readBooleanArray(array);
        setHasReminder(array[0]);
        setReminderTitle(in.readString());
        setReminderText(in.readString());
        setReminderDate(in.readString());
        setReminderLink(in.readString());
		in.readBooleanArray(array);
		setDirectoryVisible(array[0]);
		setBadgeIndicatorOn (in.readString().equalsIgnoreCase("true"));
        in.readBooleanArray(array);
		setDirectoryFilterOn (array[0]);

	}
	
	public Config() {}

	/**
	 * Android looks up this static CREATOR field by name to rebuild a Config from a Parcel, as
	 * Parcelable requires.
	 */
	public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
		public Config createFromParcel(Parcel in) {
			return new Config(in);
		}

		public Config[] newArray(int size) {
			return new Config[size];
		}
	};

	{// initialization block
		// Java runs this block before the body of both constructors, so every Config starts with
		// three empty, non-null lists for the insert methods and readTypedList.
		modules = new ArrayList<Module>();
		buttons = new ArrayList<Buttons>();
		segments = new ArrayList<Segment>();
	}

	public String getPrimaryUI() {
		return primaryUI;
	}

	public void setPrimaryUI(String primaryUI) {
		this.primaryUI = primaryUI;
	}

	public String getSecondaryUI() {
		return secondaryUI;
	}

	public void setSecondaryUI(String secondaryUI) {
		this.secondaryUI = secondaryUI;
	}
}

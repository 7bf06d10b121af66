/*
 * Parcelable model of one configurable button whose fields travel through an Android Parcel.
 * writeToParcel writes them and the Parcel constructor, called by CREATOR, reads them back in the
 * same order.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Buttons implements Parcelable 
{

	private String id;
	private String text;
	private String icon;
	private String security;
	private int dupmoduleId;
	private int submoduleId;
	/**
	 * autoscroll and lastupdated start at 0 for the no-argument constructor; the Parcel
	 * constructor overwrites both.
	 */
	private int autoscroll = 0;
	private String link;
	private int type;
	private int order;
	private long lastupdated = 0l;
	
	public int getDupmoduleId() {
		return dupmoduleId;
	}

	public void setDupmoduleId(int dupmoduleId) {
		this.dupmoduleId = dupmoduleId;
	}
	
	public int getSubmoduleId() {
		return submoduleId;
	}

	public void setSubmoduleId(int submoduleId) {
		this.submoduleId = submoduleId;
	}


	public int getAutoscroll() {
		return autoscroll;
	}

	public void setAutoscroll(int autoscroll) {
		this.autoscroll = autoscroll;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}
	 public void setLastUpdated(long lastUpdated) {
        this.lastupdated = lastUpdated;
    }

    public long getLastUpdated(){
        return lastupdated;
    }

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, with type and order before the two module ids and link after them,
		// differs from field declaration order. The Parcel constructor must read exactly this
		// sequence, so any field added or moved must change both places.
		dest.writeString(id);
		dest.writeString(text);
		dest.writeString(icon);
		dest.writeString(security);
		dest.writeInt(type);		
		dest.writeInt(order);
		dest.writeInt(dupmoduleId);
		dest.writeInt(submoduleId);
		dest.writeString(link);
		dest.writeInt(autoscroll);
		dest.writeLong(lastupdated);
	}
	
	  /**
	   * Reads through the setters in the writeToParcel order; any mismatch shifts the later
	   * values, e.g. swapping two int reads silently exchanges type and order.
	   */
	  public Buttons(Parcel in) {
		  	setId(in.readString());
		  	setText(in.readString());
		  	setIcon(in.readString());
		  	setSecurity(in.readString());
		  	setType(in.readInt());
		  	setOrder(in.readInt());
		  	setDupmoduleId(in.readInt());
		  	setSubmoduleId(in.readInt());
		  	setLink(in.readString());
			setAutoscroll(in.readInt());
			setLastUpdated(in.readLong());
	  }
	  
	  public Buttons() {}

		public static final Parcelable.Creator<Buttons> CREATOR =
		        new Parcelable.Creator<Buttons>() {
		            public Buttons createFromParcel(Parcel in) {
		                return new Buttons(in);
		            }

		            public Buttons[] newArray(int size) {
		                return new Buttons[size];
		            }
		        };

}

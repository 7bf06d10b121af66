/*
 * Holds one static page's six text fields and lets Android pass it between components as a
 * Parcelable. The Parcel constructor, used by CREATOR, reads the fields back in the same order
 * writeToParcel writes them: title, module name, page type, text, instance ID, static page ID. Any
 * field that is added or reordered must change both methods together, or values land in the wrong
 * field.
 */
package com.talredex.Mirivex.WebView.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticPage implements Parcelable {
    private String title;
    private String moduleName;
    private String pageType;
    private String text;
    private String instanceID;
    private String staticPageID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getStaticPageID() {
        return staticPageID;
    }

    public void setStaticPageID(String staticPageID) {
        this.staticPageID = staticPageID;
    }

    public StaticPage() {
    }

    /**
     * Framework hook that rebuilds instances from a Parcel, for example when a StaticPage is read
     * back from Intent extras; newArray only allocates an empty typed array.
     */
    public static final Creator<StaticPage> CREATOR = new Creator<StaticPage>() {

        @Override
        public StaticPage createFromParcel(Parcel source) {
            return new StaticPage(source);
        }

        @Override
        public StaticPage[] newArray(int size) {
            return new StaticPage[size];
        }

    };

    public StaticPage(Parcel source) {
        setTitle(source.readString());
        setModuleName(source.readString());
        setPageType(source.readString());
        setText(source.readString());
        setInstanceID(source.readString());
        setStaticPageID(source.readString());
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        dest.writeString(getModuleName());
        dest.writeString(getPageType());
        dest.writeString(getText());
        dest.writeString(getInstanceID());
        dest.writeString(getStaticPageID());
    }
}

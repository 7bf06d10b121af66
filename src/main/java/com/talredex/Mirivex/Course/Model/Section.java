package com.talredex.Mirivex.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * The <b>Section</b> class is a basic Parcelable Model Object class 
 * which is generally used to hold course section data. It holds a 
 * {@link LinkedHashMap} containing the section specific values. 
 *
 */
public class Section implements Parcelable {

    private String title = "";
    private String id = "";
    /**
     * Unlike title and id, content defaults to null, so getContent returns null until it is set.
     */
    private String content = null;
    private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public Section() {}

    public Section(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns the title of a {@link Course} {@link Section}
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of a {@link Course} {@link Section}
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title.trim();
    }

    /**
     * Returns the ID of a {@link Course} {@link Section}
     *
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the ID of a {@link Course} {@link Section}
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id.trim();
    }

    /**
     * Returns the content of a {@link Course} {@link Section}
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the content of a {@link Course} {@link Section}
     *
     * @param content
     */
    public void setContent(String content) {
        // Trimmed, so a null argument throws NullPointerException. Content cannot be reset to null
        // through this setter.
        this.content = content.trim();
    }
    
    /**
     * Sets a value of a {@link Course} {@link Section}
     *
     * @param key
     * @param value
     */
    public void setValue(String key, String value) {
        // Both key and value are trimmed. A key that trims to an existing one replaces that value
        // and keeps its original position in the map.
        values.put(key.trim(), value.trim());
    }

    /**
     *
     * @return LinkedHashMap containing the Section values
     */
    public LinkedHashMap<String, String> getValues() {
        return values;
    }

    /**
     * Returns a value from a {@link Course} {@link Section}
     *
     * @param key
     * @return String
     */
    public String getValue(String key) {
        // The key is not trimmed here, so lookups must use the trimmed form that setValue stored.
        return values.get(key);
    }

    public int getValueCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(title);

        if (values.size() > 0) {
            builder.append("\n");
            builder.append("Values: ");
            builder.append(values.toString());
        }

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(content);

        // Values are written as a count followed by key/value pairs in insertion order.
        // readFromParcel rebuilds the map in the same order.
        dest.writeInt(values.size());
        for(String key : values.keySet()) {
            dest.writeString(key);
            dest.writeString(values.get(key));
        }
    }

    public void readFromParcel(Parcel in) {
        title = in.readString();
        id = in.readString();
        content = in.readString();

        int size = in.readInt();

        for(int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching the write order.
            values.put(in.readString(), in.readString());
        }
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}

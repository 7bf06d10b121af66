/*
 * Parcelable holder for one poll answer. PollQuestionParser sets the id from an OPTION element's
 * id attribute and the value from its text, and Poll writes and reads it inside its own parcel
 * through CREATOR.
 */
package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer a poll offers: its id attribute and its text.
 */
public class Option implements Parcelable {

    private String id;
    private String value;

    public Option() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The order of reads must match writeToParcel (id, then value); swapping either side would
     * swap the two fields.
     */
    protected Option(Parcel in) {
        id = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR; Poll's readTypedList uses it to
     * rebuild each Option in the options list.
     */
    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}

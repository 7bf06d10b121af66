/*
 * Holds the state list and carries it between Android components as a Parcelable. The outer object
 * writes the list as a typed list, and each DataItem parcels its value and then its short form.
 */
package com.talredex.Mirivex.Contact.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" part of the recruiting API's state list: {"states":[{"value","short"}]}.
 */
public class StatesData implements Parcelable {

    /**
     * No initialiser, so an instance that Gson builds has only what the JSON supplied, and a
     * missing "states" key leaves it null.
     */
    private List<DataItem> states;

    /**
     * The list is created before readTypedList because the field has no initialiser, and
     * readTypedList needs an existing list to fill.
     */
    protected StatesData(Parcel in) {
        states = new ArrayList<DataItem>();
        in.readTypedList(states, DataItem.CREATOR);
    }

    public List<DataItem> getStates() {
        return states;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list that the parcel constructor reads back with readTypedList and
        // DataItem.CREATOR.
        dest.writeTypedList(states);
    }

    public static final Creator<StatesData> CREATOR = new Creator<StatesData>() {
        @Override
        public StatesData createFromParcel(Parcel in) {
            return new StatesData(in);
        }

        @Override
        public StatesData[] newArray(int size) {
            return new StatesData[size];
        }
    };

    public static class DataItem implements Parcelable {

        private String value;
        /**
         * short is a Java keyword, so the JSON key "short" is mapped onto _short.
         */
        @SerializedName("short")
        private String _short;

        /**
         * Reads value first and _short second, matching writeToParcel.
         */
        protected DataItem(Parcel in) {
            value = in.readString();
            _short = in.readString();
        }

        public String getValue() {
            return value;
        }

        public String getShort() {
            return _short;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(_short);
        }

        /**
         * Used by readTypedList in StatesData to rebuild each entry.
         */
        public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
            @Override
            public DataItem createFromParcel(Parcel in) {
                return new DataItem(in);
            }

            @Override
            public DataItem[] newArray(int size) {
                return new DataItem[size];
            }
        };
    }
}

/*
 * Carries the flight list as a plain string array and passes it between Android components as a
 * Parcelable. The parcel holds only that one array, and the parcel constructor reads it back with
 * createStringArray.
 */
package com.talredex.Mirivex.Contact.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recruiting API's flight list: {"data":["flight", ...]}.
 */
public class EventsResponse implements Parcelable {

    /**
     * Stays null unless a parcel or deserialisation sets it, so callers of getData should check
     * for null.
     */
    private String[] data;

    /**
     * The only constructor declared; it is what CREATOR calls to rebuild the object.
     */
    protected EventsResponse(Parcel in) {
        data = in.createStringArray();
    }

    public String[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(data);
    }

    public static final Creator<EventsResponse> CREATOR = new Creator<EventsResponse>() {
        @Override
        public EventsResponse createFromParcel(Parcel in) {
            return new EventsResponse(in);
        }

        @Override
        public EventsResponse[] newArray(int size) {
            return new EventsResponse[size];
        }
    };
}

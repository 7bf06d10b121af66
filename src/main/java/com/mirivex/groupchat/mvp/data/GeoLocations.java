/*
 * Parcelable holder for a geocoded place: location, latitude, longitude and address lines, all
 * stored as settable strings. The Parcel constructor reads the four strings in the same order
 * writeToParcel writes them.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place found by the geocoder.
 */
public class GeoLocations implements Parcelable {
    private String Location;
    /**
     * Coordinates are held as text, so a malformed number is not detected in this class.
     */
    private String Lat;
    private String Lng;
    private String AddressLines;

    public GeoLocations() {
    }

    /**
     * Read order must match writeToParcel: Location, Lat, Lng, AddressLines. Reordering either
     * side swaps values silently, since all four are strings.
     */
    protected GeoLocations(Parcel in) {
        Location = in.readString();
        Lat = in.readString();
        Lng = in.readString();
        AddressLines = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Location);
        dest.writeString(Lat);
        dest.writeString(Lng);
        dest.writeString(AddressLines);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<GeoLocations> CREATOR = new Creator<GeoLocations>() {
        @Override
        public GeoLocations createFromParcel(Parcel in) {
            return new GeoLocations(in);
        }

        @Override
        public GeoLocations[] newArray(int size) {
            return new GeoLocations[size];
        }
    };

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        this.Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        this.Lng = lng;
    }

    public String getAddressLines() {
        return AddressLines;
    }

    public void setAddressLines(String addressLines) {
        this.AddressLines = addressLines;
    }

}

/*
 * Holds one contact place as plain strings that ContactParser fills and LibraryContact reads. Each
 * field stays null until its element has been parsed. Latitude and longitude are kept as text and
 * passed to the campus map without conversion.
 */
package com.talredex.Mirivex.Library.Model;

/**
 * A contact place of the library (or campus ministry): name, address, phone, email and location.
 */
public class Contact {

    private String contactTitle;
    private String address;
    private String phone;
    private String email;
    /**
     * LibraryContact checks only this value, for null or empty, to decide whether the address row
     * opens the map.
     */
    private String latitude;
    private String longitude;

    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

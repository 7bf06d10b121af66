/*
 * Plain holder for one tour stop, filled field by field through setters; string fields start empty
 * and the coordinates at 0.0, while address stays null until one is set. The nested Address
 * formats itself on one line for the tour list's subtitle.
 */
package com.talredex.Mirivex.CampusTour.Model;

/**
 * One stop of a tour, with its position, media links, phone and address.
 */
public class Place {

    private String name = "";
    private String description = "";
    /**
     * TourList writes latitude and longitude into geo URIs with six decimals.
     */
    private double latitude;
    private double longitude;
    private String guid = "";
    private String videoLink = "";
    private String audioLink = "";
    private String imageLink = "";
    private String phone = "";
    /**
     * Null unless set, so readers must check before use.
     */
    private Address address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Null when the feed gave no ADDRESS.
     */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Postal address parts, each starting empty.
     */
    public static class Address {

        private String address1 = "";
        private String address2 = "";
        private String city = "";
        private String state = "";
        private String zipcode = "";

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        @Override
        public String toString() {
            // Starts with address1, adds a comma and address2 when it is present, then the city
            // line; e.g. address1 "A", empty address2, city "C", state "S" and zipcode "Z" give
            // "A, C S Z".
            StringBuilder builder = new StringBuilder(address1);
            if (!address2.isEmpty())
                builder.append(", ").append(address2);
            // Trim removes only the outer spaces left by empty parts at the ends.
            String cityLine = (city + " " + state + " " + zipcode).trim();
            // The comma before the city line is added only if something precedes it, so a lone
            // city line has no leading comma.
            if (!cityLine.isEmpty())
                builder.append(builder.length() > 0 ? ", " : "").append(cityLine);
            return builder.toString();
        }
    }
}

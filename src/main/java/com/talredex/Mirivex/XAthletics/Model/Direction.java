package com.talredex.Mirivex.XAthletics.Model;

/**
 * A place of the athletics directions feed: name and coordinates (kept as text, as sent).
 */
public class Direction {

    private String latitude;
    private String longitude;
    private String schoolname;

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

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }
}

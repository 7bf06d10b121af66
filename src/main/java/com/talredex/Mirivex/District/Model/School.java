/*
 * Holds a school's numeric id, display name and short name; both names start as "" rather than
 * null. The list matches the id against saved ids by its decimal string.
 */
package com.talredex.Mirivex.District.Model;

/**
 * One school of a district, as listed by the district school feed.
 */
public class School {

    private int schoolID;
    private String displayName = "";
    private String shortName = "";

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchooldID(int schoolID) {
        this.schoolID = schoolID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setshortName(String shortName) {
        this.shortName = shortName;
    }
}

package com.talredex.Mirivex.District.Model;

/**
 * One district category, as listed by the district category feed.
 */
public class DistrictCategory {

    private int catId;
    private String catName = "";

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}

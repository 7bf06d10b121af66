package com.talredex.Mirivex.NewsFeedParser.Model;

/**
 * A news category of a district school: its id, name and school.
 */
public class NewsCategory {
    private String id;
    private String name;
    private String schoolid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }
}

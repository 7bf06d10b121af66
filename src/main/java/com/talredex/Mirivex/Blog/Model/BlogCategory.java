package com.talredex.Mirivex.Blog.Model;

/**
 * One blog category of a district school, as listed by the blog category feed.
 */
public class BlogCategory {

    private String schoolid = "";
    private String id = "";
    private String name = "";

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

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
}

package com.talredex.Mirivex.Checklist.Model;

/**
 * One checklist category of the checklist_categories feed (a JSON array, read with Gson).
 */
public class ChecklistCategory {

    private String MODULEID;
    private String NAME;
    private String CATEGORYID;
    private String ISERVGUID;
    private int COUNTITEM;

    public String getMODULEID() {
        return MODULEID;
    }

    public String getNAME() {
        return NAME;
    }

    public String getCATEGORYID() {
        return CATEGORYID;
    }

    public String getISERVGUID() {
        return ISERVGUID;
    }

    public int getCOUNTITEM() {
        return COUNTITEM;
    }
}

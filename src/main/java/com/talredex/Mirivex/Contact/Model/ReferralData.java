package com.talredex.Mirivex.Contact.Model;

import java.io.Serializable;
import java.util.List;

/**
 * The recruitment form feed: the recruiting API's address and fallback lists of states and lead
 * source codes.
 */
public class ReferralData implements Serializable {

    private String apiUrl;
    private List<DataItem> state;
    private List<DataItem> leadSourceCode;

    public String getApiUrl() {
        return apiUrl;
    }

    public List<DataItem> getState() {
        return state;
    }

    public List<DataItem> getLeadSourceCode() {
        return leadSourceCode;
    }

    public static class DataItem implements Serializable {

        private String value;

        public String getValue() {
            return value;
        }
    }
}

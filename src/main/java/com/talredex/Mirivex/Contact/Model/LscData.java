/*
 * Holds the list of lead source codes, each with a value and a short form, as Gson deserialisation
 * targets.
 */
package com.talredex.Mirivex.Contact.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" part of the recruiting API's lead source codes: {"lsc":[{"value","short"}]}.
 */
public class LscData {

    /**
     * Gson leaves this null when the "lsc" key is missing, so getLsc can return null.
     */
    private List<DataItem> lsc;

    public List<DataItem> getLsc() {
        return lsc;
    }

    public static class DataItem {

        private String value;
        /**
         * short is a Java keyword, so the field is named _short and the annotation maps the JSON
         * key "short" onto it.
         */
        @SerializedName("short")
        private String _short;

        public String getValue() {
            return value;
        }

        public String getShort() {
            return _short;
        }
    }
}

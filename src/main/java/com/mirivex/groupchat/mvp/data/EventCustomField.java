package com.mirivex.groupchat.mvp.data;

/**
 * A label and value added to an event (sent as JSON in cfd).
 */
public class EventCustomField {
    private String Label;
    private String Value;

    public EventCustomField() {
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        this.Label = label;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

}

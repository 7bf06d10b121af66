/*
 * Holds one forecast day filled through its setters by the feed parser: a date label, a condition
 * text, and high and low temperatures in °F.
 */
package com.talredex.Mirivex.Weather.Model;

/**
 * One day of the weather feed: its label, conditions and high/low temperatures in °F.
 */
public class WeatherDay {

    private String date;
    private String condition;
    /**
     * High and low stay 0 when the parser never sets them, for example when the feed value is not
     * a whole number.
     */
    private int high;
    private int low;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }
}

/*
 * Holds forecast display values as strings: two image strings, a sky description, and high and low
 * temperatures in two variants each. There are no setters and it is not Parcelable, so its fields
 * are only read through the getters.
 */
package com.mirivex.groupchat.mvp.data;

/**
 * Forecast for an event's day and place.
 */
public class WeatherForecast {
    private String Image1x;
    private String Image2x;
    private String SkyString;
    private String KeyTempHigh;
    private String KeyTempHighC;
    private String KeyTempLow;
    private String KeyTempLowC;

    public WeatherForecast() {
    }

    public String getImage1x() {
        return Image1x;
    }

    public String getImage2x() {
        return Image2x;
    }

    public String getSkyString() {
        return SkyString;
    }

    public String getKeyTempHigh() {
        return KeyTempHigh;
    }

    public String getKeyTempHighC() {
        return KeyTempHighC;
    }

    public String getKeyTempLow() {
        return KeyTempLow;
    }

    public String getKeyTempLowC() {
        return KeyTempLowC;
    }

}

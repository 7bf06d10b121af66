package com.talredex.Mirivex.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily readings feed as Gson reads it: {"readings":[{"title", "prayerText", "prayerShortText"}]}.
 */
public class Readings {

    private List<Reading> readings = new ArrayList<>();

    public List<Reading> getReadings() {
        return readings;
    }
}

package com.talredex.Mirivex.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The prayers feed as Gson reads it: {"prayers":[{"title", "prayerText"}]}.
 */
public class Prayers {

    private List<Prayer> prayers = new ArrayList<>();

    public List<Prayer> getPrayers() {
        return prayers;
    }
}

package com.talredex.Mirivex.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily podcasts feed as Gson reads it: {"readings":[{"title", "audioUrl", "pubDate"}]}
 * (the list keeps the readings feed's key).
 */
public class Podcasts {

    private List<Podcast> readings = new ArrayList<>();

    public List<Podcast> getReadings() {
        return readings;
    }
}

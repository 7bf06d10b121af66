/*
 * Holds a place-search reply as nested read-only objects: each result has a name, a formatted
 * address and a geometry whose location carries latitude and longitude.
 */
package com.mirivex.groupchat.places;

import java.util.List;

/**
 * Reply of a place search: the places found and the search status.
 */
public class PlacesData {

    private String status;
    /**
     * Has no setter or constructor and stays null when never filled, so readers check it before
     * iterating, as LocationActivity does.
     */
    private List<Result> results;

    public String getStatus() {
        return status;
    }

    public List<Result> getResults() {
        return results;
    }

    /**
     * One place: its name, address and position.
     */
    public static class Result {
        private String name;
        private String formatted_address;
        private Geometry geometry;

        public String getName() {
            return name;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        /**
         * Primitive doubles: when unset they read as 0.0, not null.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}

/*
 * Plain holder for one tour: title texts, the map centre and zoom used by the map button, image
 * names, and two lists, places and route waypoints, which start empty and are replaced wholesale
 * by their setters.
 */
package com.talredex.Mirivex.CampusTour.Model;

import java.util.ArrayList;

/**
 * One tour: its map centre and zoom, its places and the waypoints of its route.
 */
public class Tour {

    private String title = "";
    private String subtitle = "";
    private double centreLatitude;
    private double centreLongitude;
    private String guid = "";
    /**
     * Used as z in the tour's geo URI; 0 until set.
     */
    private int zoomLevel;
    /**
     * The one string field with no empty default, so it is null until set.
     */
    private String mapType;
    private String imageName = "";
    private String imageNameUrl = "";
    private ArrayList<Place> placeList = new ArrayList<Place>();
    private ArrayList<WayPoint> waypoints = new ArrayList<WayPoint>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getCentreLatitude() {
        return centreLatitude;
    }

    public void setCentreLatitude(double centreLatitude) {
        this.centreLatitude = centreLatitude;
    }

    public double getCentreLongitude() {
        return centreLongitude;
    }

    public void setCentreLongitude(double centreLongitude) {
        this.centreLongitude = centreLongitude;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageNameUrl() {
        return imageNameUrl;
    }

    public void setImageNameUrl(String imageNameUrl) {
        this.imageNameUrl = imageNameUrl;
    }

    /**
     * Returns the live list, so changes made through it change the tour.
     */
    public ArrayList<Place> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(ArrayList<Place> placeList) {
        this.placeList = placeList;
    }

    public ArrayList<WayPoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(ArrayList<WayPoint> waypoints) {
        this.waypoints = waypoints;
    }

    /**
     * A route point as bare coordinates, with public fields that are 0.0 until assigned.
     */
    public static class WayPoint {
        public double latitude;
        public double longitude;
    }
}

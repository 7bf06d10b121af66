/*
 * Carries one game's data as strings plus a Date, filled field by field through setters. Only some
 * fields have getters. The schedule row reads the title, opponent, eventTime, location, both
 * scores and the result.
 */
package com.talredex.Mirivex.XAthletics.Model;

import java.util.Date;

/**
 * One game of an athletics schedule.
 */
public class Game {

    private String campusID;
    private String timeOverride;
    private Category category;
    private String campus;
    private String opponent;
    private String opponentImage;
    private String title;
    private String location;
    private String eventTime;
    /**
     * The game's date as a Date, kept apart from the eventTime text that the schedule row actually
     * shows.
     */
    private Date date;
    private String time;
    /**
     * Scores stay as text; the schedule row shows them only when this field and opponentScore are
     * both non-empty.
     */
    private String homeScore;
    private String opponentScore;
    /**
     * Appended after the score in the row, for example "3 - 1 W" when the result is "W".
     */
    private String result;
    private String iservGuid;

    public void setCampusID(String campusID) {
        this.campusID = campusID;
    }

    public void setTimeOverride(String timeOverride) {
        this.timeOverride = timeOverride;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public void setOpponentImage(String opponentImage) {
        this.opponentImage = opponentImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public void setOpponentScore(String opponentScore) {
        this.opponentScore = opponentScore;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setIservGuid(String iservGuid) {
        this.iservGuid = iservGuid;
    }

    public String getOpponent() {
        return opponent;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getOpponentScore() {
        return opponentScore;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Joins the main fields in a fixed order: title "Opener", opponent "Tigers", eventTime
        // "7:00 PM", location "Gym", scores "3" and "1" and result "W" give "Game{Opener, Tigers,
        // 7:00 PM, Gym, 3-1 W}"; a field that was never set prints as "null".
        return "Game{" + title + ", " + opponent + ", " + eventTime + ", " + location + ", "
                + homeScore + "-" + opponentScore + " " + result + "}";
    }
}

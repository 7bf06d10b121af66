/*
 * Groups a home team and its image with games kept in the order addGame received them, in one list
 * that getGames hands out directly.
 */
package com.talredex.Mirivex.XAthletics.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * An athletics schedule: the home team, its image and its games.
 */
public class Schedule {

    private String homeTeam;
    private String homeImage;
    /**
     * Starts empty and has no setter, so getGames never returns null.
     */
    private List<Game> games = new ArrayList<>();

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public void addGame(Game game) {
        games.add(game);
    }

    public List<Game> getGames() {
        return games;
    }

    @Override
    public String toString() {
        return "Schedule{" + homeTeam + ", " + games.size() + " games}";
    }
}

/*
 * Holds one titled block of opening hours with its day/time lines in feed order, filled by
 * HoursFeedParser. The lines list is created with the object and has no setter, so it is never
 * null and is filled through getLines(). The title stays null until a TITLE element is parsed.
 */
package com.talredex.Mirivex.Library.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of library hours (e.g. "Main Library"): a title and its day/time lines.
 */
public class Hour {

    private String title;
    private List<Line> lines = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Line> getLines() {
        return lines;
    }

    public static class Line {

        private String days;
        private String times;

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }
    }
}

/*
 * Limits the list to the current calendar month by sending its first and last day, both formatted
 * yyyy-MM-dd in the device's default time zone.
 */
package com.talredex.Mirivex.Calendar.Fragments;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The events of the current month.
 */
public class MonthViewFragment extends CalendarListFragment {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected String getStartDate() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        return format.format(day.getTime());
    }

    @Override
    protected String getEndDate() {
        Calendar day = Calendar.getInstance();
        // getActualMaximum gives the month's length, e.g. 29 in a leap-year February, so the end
        // is that month's last day.
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format.format(day.getTime());
    }
}

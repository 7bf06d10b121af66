/*
 * Limits the list to today by sending the same yyyy-MM-dd date as both start and end.
 */
package com.talredex.Mirivex.Calendar.Fragments;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's events.
 */
public class TodayViewFragment extends CalendarListFragment {

    @Override
    protected String getStartDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Override
    protected String getEndDate() {
        return getStartDate();
    }
}

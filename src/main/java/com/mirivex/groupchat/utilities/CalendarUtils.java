/*
 * Maps a GroupEvents.Event onto a Google Calendar API Event. Text fields are copied and a place is
 * picked. Start and end strings are parsed in the event's zone, repaired when missing or reversed,
 * and turned into date or date-time values by toEventDateTime.
 */
package com.mirivex.groupchat.utilities;

import android.text.TextUtils;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.mirivex.groupchat.mvp.data.GroupEvents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns a group event into a Google Calendar event.
 */
public class CalendarUtils {

    /**
     * Title, details, place and times (event times are "yyyy-MM-dd HH:mm[:ss]" in the event's
     * time zone; an all-day event becomes a date-only event).
     */
    public static Event getCalendarData(GroupEvents.Event groupEvent) {
        Event event = new Event()
                .setSummary(groupEvent.getTitle())
                .setDescription(groupEvent.getEventDetails());
        // The address wins over the location; if both are empty, no location is set.
        String place = !TextUtils.isEmpty(groupEvent.getAddress()) ? groupEvent.getAddress() : groupEvent.getLocation();
        if (!TextUtils.isEmpty(place)) {
            event.setLocation(place);
        }
        // Without a zone on the event, the device's default zone is used for both parsing and
        // output.
        String zone = TextUtils.isEmpty(groupEvent.getTimeZone()) ? TimeZone.getDefault().getID() : groupEvent.getTimeZone();
        Date start = parse(groupEvent.getEventTime(), zone);
        Date end = parse(groupEvent.getEventEndTime(), zone);
        if (start == null) {
            start = new Date();
        }
        // A missing end, or one before the start, collapses to the start.
        if (end == null || end.before(start)) {
            end = start;
        }
        boolean allDay = "1".equals(groupEvent.getIsAllDay());
        event.setStart(toEventDateTime(start, zone, allDay));
        // All-day ends are moved one day later, so an event that starts and ends on day D gets end
        // date D+1, the day after its last day.
        event.setEnd(toEventDateTime(allDay ? new Date(end.getTime() + 24L * 60 * 60 * 1000) : end, zone, allDay));
        return event;
    }

    private static EventDateTime toEventDateTime(Date date, String zone, boolean allDay) {
        if (allDay) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone(zone));
            return new EventDateTime().setDate(new DateTime(day.format(date)));
        }
        return new EventDateTime().setDateTime(new DateTime(date, TimeZone.getTimeZone(zone))).setTimeZone(zone);
    }

    private static Date parse(String value, String zone) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The seconds form is tried first. Text like "yyyy-MM-dd HH:mm" fails it and falls through
        // to the minutes form, and anything matching neither gives null.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(zone));
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}

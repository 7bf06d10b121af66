/*
 * Copies events stored in the local group database into the signed-in user's primary Google
 * Calendar as background work. Each run builds an OAuth2 credential for the calendar scope. Only
 * when an account name is saved does it build the Calendar client and walk every value in the
 * "ical_prefs" preferences, treating each value as a calendar id whose stored events are inserted
 * or updated one by one. Failures are printed and skipped per calendar and per event, so one bad
 * entry does not stop the rest.
 */
package com.mirivex.groupchat.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.CalendarUtils;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SubscriptionService extends JobIntentService {
    /**
     * mCredential and mService are rebuilt on each run; insertEvents relies on mService being set
     * first, which happens only when an account name exists.
     */
    private GoogleAccountCredential mCredential;
    private Calendar mService;
    private static final String CALENDAR_ID = "primary";
    /**
     * Full read-write calendar scope, needed because events are both inserted and updated.
     */
    private static final String[] SCOPES = new String[]{"https://www.googleapis.com/auth/calendar"};

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // JobIntentService calls onHandleWork on a background thread, so the blocking network
        // calls below can run here.
        onHandleIntent(intent);
    }

    protected void onHandleIntent(@Nullable Intent intent) {
        // ExponentialBackOff makes the credential retry with growing delays when it fetches
        // tokens.
        mCredential = GoogleAccountCredential.usingOAuth2(
                SubscriptionService.this, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        String accountName = DataManager.getInstance().getString("key_account_name");
        // Without a saved account the credential has no account to act for, so the run does
        // nothing.
        if (!TextUtils.isEmpty(accountName)) {
            mCredential.setSelectedAccountName(accountName);
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new Calendar.Builder(transport, jsonFactory, mCredential)
                    .setApplicationName(getResources().getString(R.string.app_name))
                    .build();
            SharedPreferences prefs = getSharedPreferences("ical_prefs",
                    Context.MODE_PRIVATE);
            // Only the values are used, and toString lets any stored type serve as a calendar id.
            Map<String, ?> allEntries = prefs.getAll();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                try {
                    insertEvents(entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetch the events of the primary calendar starting from June 2018
     */
    private List<Event> getEvents() {
        List<Event> events = null;
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            // The day and time keep their current values.
            calendar.set(java.util.Calendar.YEAR, 2018);
            calendar.set(java.util.Calendar.MONTH, java.util.Calendar.JUNE);
            DateTime timeMin = new DateTime(calendar.getTime());
            Events eventsCall =
                    mService.events().list(CALENDAR_ID)
                            .setTimeMin(timeMin).setOrderBy("startTime").setSingleEvents(true).execute();
            events = eventsCall.getItems();
            for (Event event : events) {
                Timber.d("getEvent Id: " + event.getId() + " " + event.getSummary());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Insert or update the stored events of a calendar in the primary calendar
     */
    private List<String> insertEvents(String calId) {
        List<String> eventStrings = new ArrayList<>();
        // Events come from the local database by calendar id; an event that fails below is printed
        // and the loop moves on to the next one.
        List<GroupEvents.Event> events = GroupDB.getInstance().getEvents(calId);
        for (GroupEvents.Event event : events) {
            Event existingEvent = null;
            String eventId = event.getEventId();
            // calEvent is built before the lookup so both branches and the fallback insert can
            // reuse it.
            Event calEvent = CalendarUtils.getCalendarData(event);
            try {
                // The stored event id doubles as the Google Calendar id, so a later run finds the
                // same event and updates it instead of adding a duplicate.
                existingEvent = mService.events().get(CALENDAR_ID, eventId).execute();
                if (existingEvent == null) {
                    // Create an event
                    calEvent.setId(eventId);
                    calEvent = mService.events().insert(CALENDAR_ID, calEvent).execute();
                    Timber.d("Event not present in Calendar " + calEvent.getSummary() + " with Id: " + calEvent.getId());
                } else {
                    calEvent.setId(eventId);
                    calEvent = mService.events().update(CALENDAR_ID, eventId, calEvent).execute();
                    Timber.d("Event already present in Calendar, so just updating it " + calEvent.getSummary() + " with Id: " + calEvent.getId());
                }
                // Collects the web link of each event written, so the list holds only successful
                // writes.
                eventStrings.add(calEvent.getHtmlLink());
            } catch (GoogleJsonResponseException eFirst) {
                try {
                    calEvent.setId(eventId);
                    calEvent = mService.events().insert(CALENDAR_ID, calEvent).execute();
                    Timber.d("Event not present in Calendar " + calEvent.getSummary() + " with Id: " + calEvent.getId());
                    eventStrings.add(calEvent.getHtmlLink());
                } catch (Exception eSecond) {
                    eSecond.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventStrings;
    }

}

/*
 * Builds the events feed URL from the module, the page size, an optional category and optional
 * date bounds, downloads it with DownloadOrRetreiveTask through the nested EventFeedParser, and
 * reports the parsed events and categories with the HTTP status. One parser lives as long as the
 * RetrieveEvent, so the lists handed to the listener are the parser's own and are emptied when a
 * later document starts; callers that keep them should copy. The listener is called for every
 * status, so it must check the status itself.
 */
package com.talredex.Mirivex.Calendar.Tasks;

import android.content.Context;
import android.text.TextUtils;

import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches one page of the events feed of a module (optionally one category and a date range) and
 * hands the events and the module's event categories to its listener.
 */
public class RetrieveEvent implements OnFeedRetreivedListener {

    /**
     * Events asked for per request; the Calendar sets it to 1 when it only opens one event.
     */
    public static int PAGE_SIZE = 25;

    /**
     * Receives the events, the categories and the HTTP status of a finished download.
     */
    public interface OnEventsRetrievedListener {
        void onEventsRetrieved(List<Event> events, List<Category> categories, int status);
    }

    private final Context context;
    private final OnEventsRetrievedListener listener;
    /**
     * Created once and reused, so a second execute refills the same lists.
     */
    private final EventFeedParser parser = new EventFeedParser();
    /**
     * Kept for cancel; null until execute runs.
     */
    private DownloadOrRetreiveTask task;

    public RetrieveEvent(Context context, OnEventsRetrievedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param start first day (yyyy-MM-dd) or null for no lower bound
     * @param end   last day (yyyy-MM-dd) or null for no upper bound
     */
    public void execute(int moduleId, String categoryId, String start, String end) {
        // For example, module 7 with an empty category and null start and end sends only mid=7 and
        // count=25.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
        params.add(new BasicNameValuePair("count", String.valueOf(PAGE_SIZE)));
        // TextUtils.isEmpty treats null and "" alike, so neither adds a categoryId.
        if (!TextUtils.isEmpty(categoryId))
            params.add(new BasicNameValuePair("categoryId", categoryId));
        if (start != null)
            params.add(new BasicNameValuePair("start", start));
        if (end != null)
            params.add(new BasicNameValuePair("end", end));
        String url = Utils.buildFeedUrl(context, R.string.eventsFeed, params);
        // The second argument is built from the module alone, so requests for different categories
        // or ranges of one module pass the same value.
        task = new DownloadOrRetreiveTask(context, "Events_" + moduleId, null, url, parser, false, this);
        task.execute();
    }

    public void cancel() {
        // Does nothing if execute was never called.
        if (task != null)
            task.cancel(true);
    }

    @Override
    public void onFeedRetrevied(int status) {
        // Called for every status, including failures; the listener decides whether to use the
        // lists.
        listener.onEventsRetrieved(parser.getEvents(), parser.getCategories(), status);
    }

    /**
     * One event of the feed; texts default to "".
     */
    public static class Event {
        /**
         * Fields start empty, so an element missing from the feed leaves "" rather than null when
         * the list joins date and time.
         */
        public String guid = "";
        public String title = "";
        public String date = "";
        public String time = "";
        public String location = "";
        public String description = "";
        public String link = "";

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Reads {@code <events>}: category elements (id, name) and event elements (guid, title, date,
     * time, location, description, link), tags matched ignoring case.
     */
    public static class EventFeedParser extends DefaultHandler {

        private final List<Event> events = new ArrayList<Event>();
        private final ArrayList<Category> categories = new ArrayList<Category>();
        private final StringBuilder nodeData = new StringBuilder();
        private Event event;
        private Category category;

        @Override
        public void startDocument() throws SAXException {
            events.clear();
            categories.clear();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // A new event or category begins at its opening tag; another one already in progress
            // is kept.
            if (localName.equalsIgnoreCase("event")) {
                event = new Event();
            } else if (localName.equalsIgnoreCase("category")) {
                category = new Category();
            }
            nodeData.setLength(0);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            String value = nodeData.toString().trim();
            // Category is checked first: while a category is open, its children go to it even if
            // an event is also open.
            if (category != null) {
                if (localName.equalsIgnoreCase("id")) {
                    category.setId(value);
                } else if (localName.equalsIgnoreCase("name")) {
                    category.setName(value);
                } else if (localName.equalsIgnoreCase("category")) {
                    categories.add(category);
                    category = null;
                }
            } else if (event != null) {
                if (localName.equalsIgnoreCase("guid")) {
                    event.guid = value;
                } else if (localName.equalsIgnoreCase("title")) {
                    event.title = value;
                } else if (localName.equalsIgnoreCase("date")) {
                    event.date = value;
                } else if (localName.equalsIgnoreCase("time")) {
                    event.time = value;
                } else if (localName.equalsIgnoreCase("location")) {
                    event.location = value;
                } else if (localName.equalsIgnoreCase("description")) {
                    event.description = value;
                } else if (localName.equalsIgnoreCase("link")) {
                    event.link = value;
                } else if (localName.equalsIgnoreCase("event")) {
                    events.add(event);
                    event = null;
                }
            }
            // Cleared after every end tag so a parent element's value does not include its
            // children's text.
            nodeData.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            nodeData.append(ch, start, length);
        }

        public List<Event> getEvents() {
            return events;
        }

        public ArrayList<Category> getCategories() {
            return categories;
        }
    }
}

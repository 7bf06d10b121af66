/*
 * Lists a module's events, optionally for one category and a date range, fetched afresh through
 * RetrieveEvent on every onResume. The fragment's arguments choose the module, category, title and
 * whether a single result opens straight away; subclasses choose the range by overriding
 * getStartDate and getEndDate. When results arrive, a new ArrayAdapter is built over the events
 * list, the current search text is applied as its filter, and any categories that came with the
 * feed are handed to the Calendar activity. Search filters by each event's toString, which is its
 * title.
 */
package com.talredex.Mirivex.Calendar.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Tasks.RetrieveEvent;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming events of the module (or of the chosen category), with a search box that filters
 * them by title. A row opens the event's details.
 */
public class CalendarListFragment extends Fragment implements RetrieveEvent.OnEventsRetrievedListener {

    protected ListView listView;
    protected TextView emptyView;
    private ProgressBar progress;
    /**
     * The running request, kept so onDestroyView can cancel it; replaced on each load.
     */
    private RetrieveEvent retrieveEvent;
    /**
     * Null until the first result arrives; the search watcher and row clicks read it.
     */
    private ArrayAdapter<RetrieveEvent.Event> adapter;
    /**
     * Backing list of the adapter, cleared and refilled on each result.
     */
    private final List<RetrieveEvent.Event> events = new ArrayList<RetrieveEvent.Event>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment_events, container, false);
        listView = (ListView) view.findViewById(R.id.calendar_event_list);
        emptyView = (TextView) view.findViewById(R.id.calendar_event_empty);
        progress = (ProgressBar) view.findViewById(R.id.calendar_event_progress);
        final EditText searchText = (EditText) view.findViewById(R.id.calendar_event_searchtext);
        final TextView delete = (TextView) view.findViewById(R.id.lazyevents_calendarevent_delete);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first result is not lost: onEventsRetrieved reapplies the
                // box's text to the new adapter.
                if (adapter != null)
                    adapter.getFilter().filter(s);
                // The clear button shows only while the box holds text; pressing it empties the
                // box, which refilters to all events.
                delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        delete.setOnClickListener(v -> searchText.setText(""));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Reads from the adapter, not from events, because after filtering a position
                // refers to the filtered rows.
                openEvent(adapter.getItem(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example after coming back from an event's details.
        loadEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending download once the views are gone.
        if (retrieveEvent != null)
            retrieveEvent.cancel();
    }

    protected void loadEvents() {
        // Without arguments, module 3 and no category are used.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        progress.setVisibility(View.VISIBLE);
        retrieveEvent = new RetrieveEvent(getActivity(), this);
        // Both hooks returning null means no date bounds are sent.
        retrieveEvent.execute(args.getInt("ModuleID", 3), args.getString("categoryId"), getStartDate(), getEndDate());
    }

    /**
     * First day shown (yyyy-MM-dd), or null: the list starts with the feed's next events.
     */
    protected String getStartDate() {
        return null;
    }

    /**
     * Last day shown (yyyy-MM-dd), or null for no upper bound.
     */
    protected String getEndDate() {
        return null;
    }

    @Override
    public void onEventsRetrieved(List<RetrieveEvent.Event> result, List<Category> categories, int status) {
        // The callback can arrive after the fragment was detached, when getActivity would be null,
        // so the result is dropped.
        if (!isAdded())
            return;
        progress.setVisibility(View.GONE);
        // An empty category list leaves the activity's categories untouched; a copy is passed
        // because the parser clears and refills its own list on the next document.
        if (getActivity() instanceof Calendar && !categories.isEmpty())
            ((Calendar) getActivity()).setCategories(new ArrayList<Category>(categories));
        events.clear();
        // On any failure the list stays empty and the empty view shows the network error text
        // instead of no results.
        if (status == HttpURLConnection.HTTP_OK)
            events.addAll(result);
        // The title fills calendar_event_row_title through toString; getView adds the date line
        // and location.
        adapter = new ArrayAdapter<RetrieveEvent.Event>(getActivity(), R.layout.calendar_event_row, R.id.calendar_event_row_title, events) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Date and time are joined by a space and trimmed, so an event with an empty time
                // shows only its date with no trailing space.
                RetrieveEvent.Event event = getItem(position);
                ((TextView) row.findViewById(R.id.calendar_event_row_date)).setText((event.date + " " + event.time).trim());
                ((TextView) row.findViewById(R.id.calendar_event_row_location)).setText(event.location);
                return row;
            }
        };
        listView.setAdapter(adapter);
        // The new adapter starts unfiltered, so the box's current text is applied again or all
        // events would show.
        EditText searchText = (EditText) getView().findViewById(R.id.calendar_event_searchtext);
        adapter.getFilter().filter(searchText.getText());
        emptyView.setText(status == HttpURLConnection.HTTP_OK ? R.string.noresults : R.string.noNetworkErrorMessage);
        listView.setEmptyView(emptyView);

        Bundle args = getArguments();
        // With redirect_detail set and exactly one event in the unfiltered list, its details open
        // and the hosting activity closes.
        if (args != null && args.getBoolean("redirect_detail", false) && events.size() == 1) {
            openEvent(events.get(0));
            getActivity().finish();
        }
    }

    private void openEvent(RetrieveEvent.Event event) {
        // Maps event fields onto the detail screen's extras: description as Des, date and time as
        // PubDate, location as Content, and Callingfrom set to Calendar.
        Intent intent = new Intent(getActivity(), NewsDetails.class);
        intent.putExtra("Title", event.title);
        intent.putExtra("Des", event.description);
        intent.putExtra("PubDate", (event.date + " " + event.time).trim());
        intent.putExtra("Link", event.link);
        intent.putExtra("Content", event.location);
        intent.putExtra("TitleBarName", getArguments() != null ? getArguments().getString("Title") : null);
        intent.putExtra("Callingfrom", "Calendar");
        startActivity(intent);
    }
}

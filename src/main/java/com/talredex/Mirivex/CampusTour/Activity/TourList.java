/*
 * Shows the places of one tour from the shared TourFeed, chosen by the tourIndex extra, and opens
 * a tapped place as a geo URI in whatever map app handles it. The list is built directly in
 * onCreate, so the inherited feed-retrieval hooks stay empty. With no tours, or an index outside
 * the list, the screen finishes before any list is built.
 */
package com.talredex.Mirivex.CampusTour.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.Tour;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The places of one tour (extra tourIndex) with their addresses; a place opens in the map app.
 */
public class TourList extends BaseRetrieveListActivity {

    /**
     * Null when onCreate finished early; the subclass checks it before using it.
     */
    protected Tour tour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getIntent().getStringExtra("Title"));
        ArrayList<Tour> tours = TourFeed.getInstance().getTours();
        // Defaults to the first tour when no index is given.
        int index = getIntent().getIntExtra("tourIndex", 0);
        if (tours == null || index < 0 || index >= tours.size()) {
            finish();
            return;
        }
        tour = tours.get(index);
        setList();
    }

    @Override
    protected void retreiveFeed() {
    }

    @Override
    public void onFeedRetrevied(int status) {
    }

    @Override
    protected void setList() {
        // The adapter's own title binding is overwritten in getView with the place name, since
        // Place defines no toString.
        listView.setAdapter(new ArrayAdapter<Place>(this, R.layout.moda_list_row, R.id.moda_row_title, tour.getPlaceList()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // A null address gives an empty subtitle; otherwise Address.toString joins its
                // parts.
                Place place = getItem(position);
                ((TextView) row.findViewById(R.id.moda_row_title)).setText(place.getName());
                ((TextView) row.findViewById(R.id.moda_row_subtitle)).setText(place.getAddress() != null ? place.getAddress().toString() : "");
                return row;
            }
        });
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the place list directly, since this adapter shows it unfiltered.
        Place place = tour.getPlaceList().get(position);
        // Locale.US forces a dot as the decimal separator; latitude 40.5 and longitude -74.25 give
        // geo:40.500000,-74.250000?q=40.500000,-74.250000 followed by the URI-encoded name in
        // brackets.
        showOnMap(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", place.getLatitude(), place.getLongitude(),
                place.getLatitude(), place.getLongitude(), Uri.encode(place.getName())));
    }

    protected void showOnMap(String geoUri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_map_app, Toast.LENGTH_SHORT).show();
        }
    }
}

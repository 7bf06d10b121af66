/*
 * Lets the user type a location by hand or pick one from a place search, then returns it to the
 * calling screen. Tapping the search label sends a query through SearchApi. showPlaces fills two
 * parallel lists behind the ListView, and tapping a row copies that place into the fields and
 * empties the lists. The chosen latitude and longitude live in fields rather than views, and the
 * search subscription is tied to the activity through a CompositeDisposable cleared on destroy.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.api.SearchApi;
import com.mirivex.groupchat.places.PlacesData;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Location picker for events and messages. A place search fills the name, address and
 * position; "Done" returns loc, address, latitude, longitude (doubles), map_type ("roadmap" or
 * "hybrid") and onsite. In update mode ("is_update") the fields start with the caller's values,
 * and "type" (1 location, 2 on-site, 3 address) picks the field that gets the focus.
 */
public class LocationActivity extends BaseActivity {

    @Inject
    SearchApi searchApi;

    private EditText etSearch, etLocation, etOnsite, etAddress;
    private CheckBox chkHybrid;
    /**
     * Start at 0 and change only from update-mode extras or from a picked place that has a
     * location, so a location typed by hand returns the earlier coordinates or 0.
     */
    private double latitude, longitude;
    /**
     * places and placeNames are filled and cleared together, so a row index in the list view is
     * also the index of its place.
     */
    private final List<PlacesData.Result> places = new ArrayList<>();
    private final List<String> placeNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_location);
        setActivityTitle("Location");
        Intent intent = getIntent();
        // Defaults to true. It only controls whether the on-site field is shown, and the on-site
        // text is returned either way.
        boolean isEvent = intent.getBooleanExtra("is_event", true);

        etSearch = findViewById(R.id.et_search);
        etLocation = findViewById(R.id.et_location);
        etOnsite = findViewById(R.id.et_onsite);
        etAddress = findViewById(R.id.et_address);
        chkHybrid = findViewById(R.id.chk_hybrid);
        TextView tvSearch = findViewById(R.id.tv_search);
        ListView lvPlaces = findViewById(R.id.lv_places);

        etOnsite.setVisibility(isEvent ? View.VISIBLE : View.GONE);
        if (intent.getBooleanExtra("is_update", false)) {
            latitude = intent.getDoubleExtra("latitude", 0);
            longitude = intent.getDoubleExtra("longitude", 0);
            etLocation.setText(intent.getStringExtra("location"));
            etAddress.setText(intent.getStringExtra("address"));
            etOnsite.setText(intent.getStringExtra("onsite"));
            // equalsIgnoreCase on a literal accepts any case and returns false for a missing
            // extra, so the box then starts unchecked.
            chkHybrid.setChecked("hybrid".equalsIgnoreCase(intent.getStringExtra("map_type")));
            // Any value other than 2 or 3, including the default 1, focuses the location field.
            int type = intent.getIntExtra("type", 1);
            if (type == 2) etOnsite.requestFocus();
            else if (type == 3) etAddress.requestFocus();
            else etLocation.requestFocus();
        }

        // The adapter reads placeNames directly, so every change to that list must be followed by
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, placeNames);
        lvPlaces.setAdapter(adapter);
        lvPlaces.setOnItemClickListener((parent, view, position, id) -> {
            PlacesData.Result place = places.get(position);
            etLocation.setText(place.getName());
            etAddress.setText(place.getFormatted_address());
            // A place without geometry or location keeps the earlier coordinates, while its name
            // and address still replace the text.
            if (place.getGeometry() != null && place.getGeometry().getLocation() != null) {
                latitude = place.getGeometry().getLocation().getLat();
                longitude = place.getGeometry().getLocation().getLng();
            }
            // Emptying both lists hides the results once one is chosen.
            places.clear();
            placeNames.clear();
            adapter.notifyDataSetChanged();
        });
        tvSearch.setOnClickListener(v -> search(etSearch.getText().toString().trim()));

        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(v -> {
            // Only the location is required; address and on-site may be returned empty.
            if (TextUtils.isEmpty(etLocation.getText().toString().trim())) {
                Toast.makeText(this, "Please enter a location.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra("loc", etLocation.getText().toString().trim());
            data.putExtra("address", etAddress.getText().toString().trim());
            data.putExtra("onsite", etOnsite.getText().toString().trim());
            data.putExtra("latitude", latitude);
            data.putExtra("longitude", longitude);
            data.putExtra("map_type", chkHybrid.isChecked() ? "hybrid" : "roadmap");
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void search(String query) {
        // A blank or whitespace-only query returns before the progress bar is shown, so nothing is
        // left spinning.
        if (TextUtils.isEmpty(query)) return;
        hideKeyboard();
        progressBar.setVisibility(View.VISIBLE);
        // Uri.encode escapes the query, so "Main St & 5th" is sent as one query value instead of
        // splitting at the ampersand.
        String url = getString(R.string.placesSearchUrl) + "?query=" + Uri.encode(query)
                + "&key=" + getString(R.string.places_key);
        disposables.add(searchApi.search(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPlaces, e -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes a pending search, so showPlaces and the error toast never run on a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    private void showPlaces(PlacesData data) {
        progressBar.setVisibility(View.GONE);
        // Each search replaces the previous results instead of appending to them.
        places.clear();
        placeNames.clear();
        if (data.getResults() != null) {
            for (PlacesData.Result place : data.getResults()) {
                places.add(place);
                // Rows show name and address on two lines; a reply with three results yields three
                // rows in reply order.
                placeNames.add(place.getName() + "\n" + place.getFormatted_address());
            }
        }
        adapter.notifyDataSetChanged();
        if (places.isEmpty()) Toast.makeText(this, "No places found.", Toast.LENGTH_SHORT).show();
    }
}

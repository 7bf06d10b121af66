/*
 * Shows a list of places and opens the tapped one as a geo: URI. onCreate takes one of two paths:
 * a "Latitude" extra builds a single place and lists it at once, otherwise retreiveFeed downloads
 * the feed into the parser. The list always reads places, which onFeedRetrevied refills from the
 * parser only after a successful, non-empty parse.
 */
package com.talredex.Mirivex.XCampusMap.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.Direction;
import com.talredex.Mirivex.XAthletics.Parser.DirectionsParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Campus map module (7): the places of the campus map feed (or of "Url"), or the one place passed
 * as "Latitude"/"Longitude"/"LocationName"; a place opens in the device's map app.
 */
public class CampusMap extends BaseRetrieveListActivity {

    private final DirectionsParser parser = new DirectionsParser();
    /**
     * Backs both the adapter and the click handler, and is kept apart from the parser's list,
     * which the parser replaces at the start of each parse.
     */
    private final ArrayList<Direction> places = new ArrayList<>();
    private int moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 7; it is used for the "mid" parameter and for the task key.
        moduleId = getIntent().getIntExtra("ModuleID", 7);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.campusmap));
        // Only the latitude decides this path; Longitude and LocationName may be absent and then
        // stay null.
        if (getIntent().getStringExtra("Latitude") != null) {
            Direction place = new Direction();
            place.setLatitude(getIntent().getStringExtra("Latitude"));
            place.setLongitude(getIntent().getStringExtra("Longitude"));
            place.setSchoolname(getIntent().getStringExtra("LocationName"));
            places.add(place);
            setList();
        } else {
            retreiveFeed();
        }
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        String url = getIntent().getStringExtra("Url");
        // A non-empty "Url" extra replaces the built feed URL, but the key stays "CampusMap_" plus
        // the module id.
        if (url == null || url.length() == 0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
            url = Utils.buildFeedUrl(this, R.string.campusMapFeed, params);
        }
        downloadTask = new DownloadOrRetreiveTask(this, "CampusMap_" + moduleId, null, url, parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getDirections().isEmpty()) {
            showDialog(DIALOG_NO_DATA);
        } else {
            // Clearing before copying makes a refill replace the earlier places instead of adding
            // to them.
            places.clear();
            places.addAll(parser.getDirections());
            setList();
        }
    }

    @Override
    protected void setList() {
        // The progress bar is hidden here as well, which covers the single-place path that never
        // passes through onFeedRetrevied.
        progressBar.setVisibility(View.GONE);
        listView.setAdapter(new ArrayAdapter<Direction>(this, R.layout.common_normal_row, places) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getSchoolname());
                return getCustomRow(CampusMap.this, row);
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Direction place = places.get(position);
        // Latitude "40.1", longitude "-75.2" and name "Main Hall" give
        // "geo:40.1,-75.2?q=Main%20Hall"; Uri.encode escapes the name for the query.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place.getLatitude() + ","
                + place.getLongitude() + "?q=" + Uri.encode(place.getSchoolname()))));
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }
}

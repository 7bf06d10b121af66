package com.talredex.Mirivex.CampusTour.Activity;

import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.R;

import java.util.Locale;

/**
 * The first tour: its places, and a "Map" button that shows the tour area (centre and zoom of
 * the feed) in the map app.
 */
public class TourMap extends TourList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tour == null)
            return;
        forwardTextView.setText(R.string.map);
        forwardTextView.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        showOnMap(String.format(Locale.US, "geo:%f,%f?z=%d", tour.getCentreLatitude(), tour.getCentreLongitude(),
                tour.getZoomLevel()));
    }
}

/*
 * Looks up places with the platform Geocoder on the IntentService worker thread and reports the
 * outcome to a ResultReceiver passed in the intent. An intent flag picks between a forward lookup
 * by place name, which returns up to fifteen GeoLocations, and a reverse lookup by coordinates,
 * which returns one address string. Each request copies its extras into instance fields before the
 * lookup reads them. Both paths end in a deliverResultToReceiver overload, with a failure code and
 * a message string when nothing is found.
 */
package com.mirivex.groupchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.mirivex.groupchat.mvp.data.GeoLocations;
import com.mirivex.groupchat.utilities.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AddressIntentService extends IntentService {

    /**
     * Set from each intent; it is null when the sender supplied no receiver, and then results are
     * only logged.
     */
    protected ResultReceiver mReceiver;
    /**
     * These per-request inputs are overwritten by every onHandleIntent call before the chosen
     * lookup reads them.
     */
    private boolean isByName;
    private double latitude;
    private double longitude;
    private String name;

    public AddressIntentService() {
        super("AddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.talredex.Mirivex.RECEIVER");
        // A missing flag defaults to false, so an intent without it is treated as a coordinate
        // lookup.
        isByName = intent.getBooleanExtra("type", false);
        if (isByName) {
            name = intent.getStringExtra("com.talredex.Mirivex.LOCATION_DATA_EXTRA");
            getAddressByName();
        } else {
            // Missing coordinates default to 0.0, so a coordinate request without extras looks up
            // latitude 0, longitude 0.
            latitude = intent.getDoubleExtra("com.talredex.Mirivex.LATITUDE_DATA_EXTRA", 0.00);
            longitude = intent.getDoubleExtra("com.talredex.Mirivex.LONGITUDE_DATA_EXTRA", 0.00);
            getAddressByLatLng();
        }
    }

    private void getAddressByName() {
        ArrayList<GeoLocations> geoLocationsArrayList = new ArrayList<>();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        String errorMessage = "";
        try {
            // Asks for at most fifteen matches; an IOException from the geocoder leaves addresses
            // null and records a message.
            addresses = geocoder.getFromLocationName(name, 15);
        } catch (IOException ioException) {
            errorMessage = "Address not found.";
            Timber.e(errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = "Invalid latitude longitude used";
            Timber.e("Invalid latitude longitude used. Latitude = " + latitude + ", Longitude = " + longitude, illegalArgumentException);
        }
        // An empty message here means the call succeeded but matched nothing, so a generic message
        // is set; otherwise the message from the catch is kept.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "Address not found";
                Timber.e(errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
        } else {
            for (int index = 0; index < addresses.size(); index++) {
                Address address = addresses.get(index);
                GeoLocations geoLocations = new GeoLocations();
                geoLocations.setLocation(address.getAddressLine(0));
                String addressLines = "";
                for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i == 1)
                        addressLines += address.getAddressLine(i);
                    else
                        addressLines += ", " + address.getAddressLine(i);
                }
                geoLocations.setLat(String.valueOf(address.getLatitude()));
                geoLocations.setLng(String.valueOf(address.getLongitude()));
                geoLocations.setAddressLines(addressLines);
                geoLocationsArrayList.add(geoLocations);
            }
            Timber.d("Locations found");
            deliverResultToReceiver(Constants.SUCCESS_RESULT, geoLocationsArrayList);
        }
    }

    private void getAddressByLatLng() {
        // Starts with the IOException message so that catch can log it unchanged; success clears
        // it to empty, and the argument catch replaces it.
        String errorMessage = "Address not found.";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Only the nearest result is requested, and only that one is used below.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            errorMessage = "";
        } catch (IOException ioException) {
            Timber.e(errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = "Invalid latitude longitude used";
            Timber.e("Invalid latitude longitude used. Latitude = " + latitude + ", Longitude = " + longitude, illegalArgumentException);
        }
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "Address not found.";
                Timber.e(errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
        } else {
            // A single line is used as it is; otherwise all lines are joined with the system line
            // separator, so lines "X" and "Y" become "X", a newline, then "Y".
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            Timber.d("Add: " + address.getMaxAddressLineIndex());
            String data = null;
            if (address.getMaxAddressLineIndex() == 0)
                data = address.getAddressLine(0);
            else {
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                // This is empty only when the max index is negative, because the loop above then
                // adds nothing; that case is reported as a failure.
                if (!addressFragments.isEmpty()) {
                    data = TextUtils.join(System.getProperty("line.separator"), addressFragments);
                } else {
                    Timber.e("Address not found.");
                    deliverResultToReceiver(Constants.FAILURE_RESULT, "Address not found.");
                    return;
                }
            }
            Timber.d("Address found");
            deliverResultToReceiver(Constants.SUCCESS_RESULT, data);
        }
    }

    /**
     * Sends the message or single address under the result key. The by-name success path uses the
     * list overload with the same key, so the receiver must read the bundle with the getter that
     * matches the request type and result code.
     */
    private void deliverResultToReceiver(int resultCode, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("com.talredex.Mirivex.RESULT_DATA_KEY", data);
        if (mReceiver != null)
            mReceiver.send(resultCode, bundle);
        else
            Timber.e("Receiver not found");
    }

    private void deliverResultToReceiver(int resultCode, ArrayList<GeoLocations> data) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.talredex.Mirivex.RESULT_DATA_KEY", data);
        if (mReceiver != null)
            mReceiver.send(resultCode, bundle);
        else
            Timber.e("Receiver not found");
    }
}

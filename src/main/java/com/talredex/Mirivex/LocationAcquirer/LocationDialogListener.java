package com.talredex.Mirivex.LocationAcquirer;

import android.location.Location;

/**
 * Told how a LocationAcquirer request ended.
 */
public interface LocationDialogListener {
    void onSuccess(Location location);

    void onError();

    void onCancel();

    void onLocationNotAllowed();
}

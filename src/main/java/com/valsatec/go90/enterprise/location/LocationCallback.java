package com.valsatec.go90.enterprise.location;

import android.location.Location;

/**
 * Receives the location updates that LocationHelper.requestUpdates asked for.
 */
public interface LocationCallback {

    /**
     * Runs on the main thread for each fix until LocationHelper.stopUpdates.
     */
    void onLocationReceived(Location location);
}

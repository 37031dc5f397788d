/*
 * Holds a plain value that Gson converts to and from JSON under the three key names, and the
 * setters let callers change it before it is stored again. Keys missing from stored JSON read back
 * as 0 and false, so an incomplete value stays disabled.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

/**
 * Developer override of the device location, stored as JSON in a preference. A new instance is
 * disabled and sits at 0, 0 until set.
 */
public class LatitudeLongitudeOverride {

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("enabled")
    private boolean enabled;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Only an enabled override replaces the real coordinates.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

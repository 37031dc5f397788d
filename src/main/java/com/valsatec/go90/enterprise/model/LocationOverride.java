/*
 * Holds a read-only preset: Gson fills name, latitude and longitude, and there are no setters, so
 * a preset changes only when a new list is read. As a Parcelable it can be passed to another
 * screen; the two doubles are written with writeDouble at full precision, and the reader must take
 * them back in the same order, after the name.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One named place of the location override list, offered as a preset for the latitude/longitude
 * override.
 */
public class LocationOverride implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name, latitude, then longitude; the reader uses the same order.
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LocationOverride> CREATOR = new Parcelable.Creator<LocationOverride>() {

        @Override
        public LocationOverride createFromParcel(Parcel source) {
            // Uses the implicit constructor and sets fields directly, because the class offers no
            // setters.
            LocationOverride location = new LocationOverride();
            location.name = source.readString();
            // The latitude is read before the longitude; swapping these two reads would silently
            // exchange the coordinates.
            location.latitude = source.readDouble();
            location.longitude = source.readDouble();
            return location;
        }

        @Override
        public LocationOverride[] newArray(int size) {
            return new LocationOverride[size];
        }

    };
}

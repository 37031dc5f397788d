/*
 * Wraps the list of LocationOverride entries under the JSON key "locations" and passes it through
 * a Parcel as a typed list, rebuilt with LocationOverride.CREATOR.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationOverrides implements Parcelable {

    @SerializedName("locations")
    private ArrayList<LocationOverride> locations;

    public ArrayList<LocationOverride> getLocations() {
        return locations;
    }

    /**
     * Returns false both when the list is null, as when the key is absent, and when it is empty.
     */
    public boolean hasLocations() {
        return locations != null && !locations.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList reads it back as null
        // rather than as an empty list.
        dest.writeTypedList(locations);
    }

    public static final Parcelable.Creator<LocationOverrides> CREATOR = new Parcelable.Creator<LocationOverrides>() {

        @Override
        public LocationOverrides createFromParcel(Parcel source) {
            LocationOverrides env = new LocationOverrides();
            env.locations = source.createTypedArrayList(LocationOverride.CREATOR);
            return env;
        }

        @Override
        public LocationOverrides[] newArray(int size) {
            return new LocationOverrides[size];
        }

    };
}

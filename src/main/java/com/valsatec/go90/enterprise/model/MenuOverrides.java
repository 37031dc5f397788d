/*
 * Wraps the list of MenuOverride entries read from the JSON key "menus", lets callers replace it,
 * and passes it through a Parcel as a typed list rebuilt with MenuOverride.CREATOR.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuOverrides implements Parcelable {

    @SerializedName("menus")
    private ArrayList<MenuOverride> overrides;

    public ArrayList<MenuOverride> getOverrides() {
        return overrides;
    }

    /**
     * True only for a non-null, non-empty list; a missing "menus" key leaves the field null.
     */
    public boolean hasOverrides() {
        return overrides != null && !overrides.isEmpty();
    }

    public void setOverrides(ArrayList<MenuOverride> overrides) {
        this.overrides = overrides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list comes back from the Parcel as null, because createTypedArrayList returns
        // null for the marker that writeTypedList writes.
        dest.writeTypedList(overrides);
    }

    public static final Creator<MenuOverrides> CREATOR = new Creator<MenuOverrides>() {

        @Override
        public MenuOverrides createFromParcel(Parcel source) {
            MenuOverrides configuration = new MenuOverrides();
            configuration.overrides = source.createTypedArrayList(MenuOverride.CREATOR);
            return configuration;

        }

        @Override
        public MenuOverrides[] newArray(int size) {
            return new MenuOverrides[size];
        }

    };
}

/*
 * Enumerates the rail layouts, which Gson maps from lowercase JSON values, and parcels each
 * constant as its ordinal.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum RailType implements Parcelable {
    @SerializedName(value = "carousel") CAROUSEL,
    @SerializedName(value = "featured") FEATURED,
    @SerializedName(value = "standard") STANDARD;

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is parcelled, so the writer and the reader must see the same constant
        // order; an out-of-range index throws ArrayIndexOutOfBoundsException.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<RailType> CREATOR =
            new Parcelable.Creator<RailType>() {
                public RailType createFromParcel(Parcel in) {
                    return RailType.values()[in.readInt()];
                }

                public RailType[] newArray(int size) {
                    return new RailType[size];
                }
            };
}

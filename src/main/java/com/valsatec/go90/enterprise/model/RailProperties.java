/*
 * Holds display settings for a rail, which Gson fills from JSON keys of the same names, or which
 * is built empty and then given a type through setFirstRailType. It travels as a Parcelable whose
 * four fields are written and read in one fixed order, with firstRailType nested through
 * RailType's own parcel code.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RailProperties implements Parcelable {
    private static final String TAG = RailProperties.class.getSimpleName();

    @SerializedName(value = "themeId")
    private String themeId;

    @SerializedName(value = "firstRailType")
    private RailType firstRailType;

    @SerializedName(value = "invalidateType")
    private String invalidateType;

    @SerializedName(value = "contentType")
    private String contentType;

    // accessors
    public String getThemeId() {
        return themeId;
    }

    public RailType getFirstRailType() {
        return firstRailType;
    }

    public void setFirstRailType(RailType railtype) {
        firstRailType = railtype;
    }

    public String getInvalidateType() {
        return invalidateType;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isFavoritesRail() {
        // Putting the literal first makes the check null-safe: a missing contentType gives false
        // rather than an exception.
        return "favorites".equals(getContentType());
    }

    public RailProperties() {
        //empty
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(themeId);
        // writeParcelable keeps a null rail type null after the round trip; the reader must pass a
        // loader that resolves RailType.
        dest.writeParcelable(firstRailType, flags);
        dest.writeString(invalidateType);
        dest.writeString(contentType);
    }

    public static final Parcelable.Creator<RailProperties> CREATOR =
            new Parcelable.Creator<RailProperties>() {
                public RailProperties createFromParcel(Parcel in) {
                    RailProperties railProperties = new RailProperties();
                    railProperties.themeId = in.readString();
                    railProperties.firstRailType = in.readParcelable(RailType.class.getClassLoader());
                    railProperties.invalidateType = in.readString();
                    railProperties.contentType = in.readString();
                    return railProperties;
                }

                public RailProperties[] newArray(int size) {
                    return new RailProperties[size];
                }
            };
}

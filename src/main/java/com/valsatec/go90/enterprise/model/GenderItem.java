/*
 * Holds a gender option's id and label, read from the capitalized JSON keys "Id" and "Label". It
 * passes through a Parcel as two strings, id first.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GenderItem implements Parcelable {
    @SerializedName("Id")
    private String id;

    @SerializedName("Label")
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
    }

    /**
     * Builds through the implicit default constructor and reads id, then label, matching
     * writeToParcel. Swapping the order on either side would swap the two values.
     */
    public static final Parcelable.Creator<GenderItem> CREATOR = new Parcelable.Creator<GenderItem>() {
        public GenderItem createFromParcel(Parcel in) {
            GenderItem result = new GenderItem();
            result.id = in.readString();
            result.label = in.readString();
            return result;
        }

        public GenderItem[] newArray(int size) {
            return new GenderItem[size];
        }
    };
}

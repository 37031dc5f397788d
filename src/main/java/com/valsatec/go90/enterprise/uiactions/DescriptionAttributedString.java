/*
 * Holds a description built from styled text runs plus an optional tap action, filled from JSON by
 * Gson through the serialized names and carried between components as a Parcelable. The parcel
 * order is text, run list, tap, and CREATOR reads in the same order that writeToParcel writes.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DescriptionAttributedString implements Parcelable {
    public static final Creator<DescriptionAttributedString> CREATOR = new Creator<DescriptionAttributedString>() {
        @Override
        public DescriptionAttributedString createFromParcel(Parcel parcel) {
            DescriptionAttributedString descriptionAttributedString = new DescriptionAttributedString();
            descriptionAttributedString.text = parcel.readString();
            // Runs are rebuilt with ModalAttributes.CREATOR; a list written as null comes back
            // null, so getAttributes can return null.
            descriptionAttributedString.attributes = parcel.createTypedArrayList(ModalAttributes.CREATOR);
            descriptionAttributedString.onTap = (ModalResponse.ModalOnTap) parcel.readParcelable(ModalResponse.ModalOnTap.class.getClassLoader());
            return descriptionAttributedString;
        }

        @Override
        public DescriptionAttributedString[] newArray(int size) {
            return new DescriptionAttributedString[size];
        }
    };
    @SerializedName("attributes")
    private ArrayList<ModalAttributes> attributes;
    @SerializedName("onTap")
    private ModalResponse.ModalOnTap onTap;
    /**
     * The text has no getter here; it is only carried through the parcel.
     */
    @SerializedName("text")
    private String text;

    public ModalResponse.ModalOnTap getOnTap() {
        return this.onTap;
    }

    public ArrayList<ModalAttributes> getAttributes() {
        return this.attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeTypedList(this.attributes);
        dest.writeParcelable(this.onTap, flags);
    }
}

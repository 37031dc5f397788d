/*
 * Describes one styled run of modal text, its string and an optional font, read from JSON by Gson
 * and parcelled as the string followed by the font.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ModalAttributes implements Parcelable {
    public static final Creator<ModalAttributes> CREATOR = new Creator<ModalAttributes>() {
        @Override
        public ModalAttributes createFromParcel(Parcel parcel) {
            ModalAttributes modalAttributes = new ModalAttributes();
            modalAttributes.text = parcel.readString();
            // Reads the font after the text, matching writeToParcel; a null font written by
            // writeParcelable reads back as null, which populateViews treats as unstyled.
            modalAttributes.font = (ModalFont) parcel.readParcelable(ModalAttributes.class.getClassLoader());
            return modalAttributes;
        }

        @Override
        public ModalAttributes[] newArray(int size) {
            return new ModalAttributes[size];
        }
    };
    @SerializedName("font")
    private ModalFont font;
    @SerializedName("text")
    private String text;

    public ModalFont getFont() {
        return this.font;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.font, flags);
    }

    public String getText() {
        return this.text;
    }
}

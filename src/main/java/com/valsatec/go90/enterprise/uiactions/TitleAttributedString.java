/*
 * Holds a list of ModalAttributes that Gson fills from the attributes key, and passes it through a
 * Parcel as a typed list. writeToParcel writes a count and then each element's fields.
 * createFromParcel rebuilds the list with ModalAttributes.CREATOR, so the two sides must agree on
 * that element type. A null list comes back as null.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TitleAttributedString implements Parcelable {

    @SerializedName("attributes")
    private ArrayList<ModalAttributes> attributes;

    /**
     * Returns the same list instance, not a copy.
     */
    public ArrayList<ModalAttributes> getAttributes() {
        return attributes;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(attributes);
    }

    public static final Creator<TitleAttributedString> CREATOR = new Creator<TitleAttributedString>() {
        @Override
        public TitleAttributedString createFromParcel(Parcel source) {
            TitleAttributedString titleAttributedString = new TitleAttributedString();
            titleAttributedString.attributes = source.createTypedArrayList(ModalAttributes.CREATOR);
            return titleAttributedString;
        }

        @Override
        public TitleAttributedString[] newArray(int size) {
            return new TitleAttributedString[size];
        }
    };
}

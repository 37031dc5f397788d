/*
 * Holds one treatment of an image variant: a bit mask of the ImageLookup sizes it serves and the
 * token that replaces ${t} in the variant's URL. ImageData tests the mask with a bitwise AND
 * against each size's bit.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTreatment implements Parcelable {
    // Field names match the JSON keys read by Gson: d is the dimension mask, t the treatment token.
    private int d;
    private String t;

    public int getD() {
        return d;
    }

    public String getT() {
        return t;
    }

    public String toString() {
        return "d:" + d + ", t:" + t;
    }

    public static final Parcelable.Creator<ImageTreatment> CREATOR = new Parcelable.Creator<ImageTreatment>() {
        public ImageTreatment createFromParcel(Parcel src) {
            ImageTreatment item = new ImageTreatment();
            item.d = src.readInt();
            item.t = src.readString();
            return item;
        }

        public ImageTreatment[] newArray(int size) {
            return new ImageTreatment[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The mask is written before the token, and createFromParcel reads them in that same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(d);
        dest.writeString(t);
    }
}

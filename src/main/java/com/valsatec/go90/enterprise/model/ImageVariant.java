/*
 * Holds one image URL template together with the treatments that say which sizes it serves and
 * which token fills it. ImageData scans variants in list order, so an earlier variant wins over a
 * later one covering the same size.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImageVariant implements Parcelable {
    private String url;
    private List<ImageTreatment> treatments;

    public String getUrl() {
        return url;
    }

    public List<ImageTreatment> getTreatments() {
        return treatments;
    }

    public String toString() {
        return getUrl();
    }

    public static final Parcelable.Creator<ImageVariant> CREATOR = new Parcelable.Creator<ImageVariant>() {
        public ImageVariant createFromParcel(Parcel src) {
            ImageVariant item = new ImageVariant();
            item.treatments = src.createTypedArrayList(ImageTreatment.CREATOR);
            item.url = src.readString();
            return item;
        }

        public ImageVariant[] newArray(int size) {
            return new ImageVariant[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Treatments are written before the URL, and createFromParcel must read them in that same
     * order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(treatments);
        dest.writeString(url);
    }
}

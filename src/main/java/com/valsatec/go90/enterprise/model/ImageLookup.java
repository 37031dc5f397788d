/*
 * Enumerates the named image sizes that ImageData can look up. Each carries the text that replaces
 * ${d} in a URL template, a width, a height and a single-bit mask that is matched against a
 * treatment's d field. Each constant parcels itself as its ordinal.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum ImageLookup implements android.os.Parcelable {
    /**
     * Each mask is a distinct power of two, from 0x1 for L1 up to 0x1000000 for L13, so one
     * treatment's d value can cover several sizes at once.
     */
    L1("L1", 90, 68, 0x1), L2("L2", 180, 135, 0x2), L3("L3", 267, 200, 0x4), L4("L4", 360, 270, 0x8),
    L5("L5", 720, 540, 0x10), L6("L6", 1440, 1080, 0x20), L7("L7", 240, 135, 0x40),
    L8("L8", 480, 270, 0x80), L9("L9", 960, 540, 0x100), L10("L10", 1280, 720, 0x200),
    L11("L11", 1920, 1080, 0x400), P1("P1", 135, 180, 0x800), P2("P2", 270, 360, 0x1000),
    P3("P3", 540, 720, 0x2000), P4("P4", 1080, 1440, 0x4000), P5("P5", 120, 180, 0x8000),
    P6("P6", 240, 360, 0x10000), P7("P7", 480, 720, 0x20000), P8("P8", 960, 1440, 0x40000),
    PORTRAIT("portrait", 254, 381, 0x80000), LANDSCAPE("landscape", 448, 336, 0x100000),
    FULL_IMAGE("fullImage", 1920, 1080, 0x200000), FULL_VIDEO("fullVideo", 1920, 1080, 0x400000),
    L12("L12", 1080, 1080, 0x800000), L13("L13", 400, 400, 0x1000000);

    public final String substitution;
    public final int width;
    public final int height;
    public final int mask;

    ImageLookup(String substitution, int width, int height, int mask) {
        this.substitution = substitution;
        this.width = width;
        this.height = height;
        this.mask = mask;
    }

    public static final Parcelable.Creator<ImageLookup> CREATOR = new Parcelable.Creator<ImageLookup>() {
        public ImageLookup createFromParcel(Parcel src) {
            // Reading by ordinal ties parcels to declaration order. Adding or reordering constants
            // changes which constant a given ordinal maps to.
            return ImageLookup.values()[src.readInt()];
        }

        public ImageLookup[] newArray(int size) {
            return new ImageLookup[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}

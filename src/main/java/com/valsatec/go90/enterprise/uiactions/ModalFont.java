/*
 * Holds font styling that Gson fills from the JSON keys size, bold, italic, underline, color and
 * baselineOffset, and carries it across Android Parcels. writeToParcel and the CREATOR's
 * createFromParcel handle the six fields in the same order. A Parcel stores values by position,
 * not by name, so the two lists must stay identical.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ModalFont implements Parcelable {

    @SerializedName("size")
    private String fontSize;

    @SerializedName("bold")
    private boolean bold;

    @SerializedName("italic")
    private boolean italic;

    @SerializedName("underline")
    private boolean underline;

    /**
     * Kept as the raw int array from JSON, with no check on its length; getColor returns this same
     * array, so a caller that changes it changes this object.
     */
    @SerializedName("color")
    private int[] color;

    @SerializedName("baselineOffset")
    private int baselineOffset;

    public int getBaselineOffset() {
        return baselineOffset;
    }

    public boolean getBold() {
        return bold;
    }

    public boolean getItalic() {
        return italic;
    }

    public boolean getUnderline() {
        return underline;
    }

    public int[] getColor() {
        return color;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontSize);
        // Booleans travel as ints, 1 for true and 0 for false; createFromParcel reads any nonzero
        // int as true.
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(italic ? 1 : 0);
        dest.writeInt(underline ? 1 : 0);
        // writeIntArray writes a length before the values, so a null array comes back as null
        // through createIntArray.
        dest.writeIntArray(color);
        dest.writeInt(baselineOffset);

    }

    public static final Creator<ModalFont> CREATOR = new Creator<ModalFont>() {
        @Override
        public ModalFont createFromParcel(Parcel source) {
            ModalFont modalFont = new ModalFont();
            modalFont.fontSize = source.readString();
            modalFont.bold = source.readInt() != 0;
            modalFont.italic = source.readInt() != 0;
            modalFont.underline = source.readInt() != 0;
            modalFont.color = source.createIntArray();
            modalFont.baselineOffset = source.readInt();
            return modalFont;
        }

        @Override
        public ModalFont[] newArray(int size) {
            return new ModalFont[size];
        }
    };
}

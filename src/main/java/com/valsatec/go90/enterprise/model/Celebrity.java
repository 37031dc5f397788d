/*
 * A person profile built on AbsPerson whose name comes from a nested Metadata object under the
 * "metadata" key. Parceling is layered: each class calls super first for the AbsPerson part and
 * then handles its own field. CREATOR builds an empty instance and fills it through
 * readFromParcel, so subclass reads must follow the same order as its writes.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Celebrity extends AbsPerson implements Parcelable {
    @SerializedName("metadata") private Metadata metadata;

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public String getTitle() {
        // Throws NullPointerException when no metadata was parsed or parceled.
        return metadata.getName();
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The class loader lets the framework resolve the Metadata class recorded in the parcel; a
        // null written by writeParcelable comes back as null.
        metadata = in.readParcelable(Metadata.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(metadata, flags);
    }

    public static final Parcelable.Creator<Celebrity> CREATOR = new Parcelable.Creator<Celebrity>() {
        public Celebrity createFromParcel(Parcel in) {
            Celebrity celebrity = new Celebrity();
            celebrity.readFromParcel(in);
            return celebrity;
        }

        public Celebrity[] newArray(int size) {
            return new Celebrity[size];
        }
    };

    public static class Metadata extends AbsPerson.Metadata implements Parcelable {
        @SerializedName("name") private String name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // Read after the superclass fields because writeToParcel writes name after them.
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeString(name);
        }

        public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
            public Metadata createFromParcel(Parcel in) {
                Metadata metadata = new Metadata();
                metadata.readFromParcel(in);
                return metadata;
            }

            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
    }
}

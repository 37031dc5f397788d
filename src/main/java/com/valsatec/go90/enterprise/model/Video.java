/*
 * Represents a video from AbsVideo with a nested Metadata that Gson fills from the "metadata" key.
 * Parcelling writes the base fields and then the metadata, and CREATOR builds an empty Video and
 * reads them back in the same order.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Video extends AbsVideo implements Parcelable {
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        public Video createFromParcel(Parcel source) {
            Video video = new Video();
            video.readFromParcel(source);
            return video;
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
    @SerializedName("metadata")
    private Metadata metadata;

    /**
     * Adds no fields to the base metadata; its own CREATOR lets readParcelable rebuild this
     * subclass.
     */
    public static class Metadata extends AbsVideo.Metadata implements Parcelable {
        public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
            public Metadata createFromParcel(Parcel source) {
                Metadata metadata = new Metadata();
                metadata.readFromParcel(source);
                return metadata;
            }

            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
    }

    public Metadata getMetadata() {
        return this.metadata;
    }

    public String getTitle() {
        // Requires metadata to be set; otherwise this throws a NullPointerException.
        return this.metadata.getTitle();
    }

    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Metadata's class loader lets the parcel find the CREATOR, and a null metadata written by
        // writeToParcel reads back as null.
        this.metadata = (Metadata) in.readParcelable(Metadata.class.getClassLoader());
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.metadata, flags);
    }
}

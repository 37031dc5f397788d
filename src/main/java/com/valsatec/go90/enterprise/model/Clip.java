/*
 * A video built on AbsVideo whose title, owner, publish state and full-asset id come from a nested
 * Metadata under the "metadata" key. Clip and its Metadata both parcel in two layers: the
 * superclass part first, then their own fields. Each CREATOR makes an empty instance and fills it
 * through readFromParcel, which must read in the order writeToParcel wrote.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Clip extends AbsVideo implements Parcelable {
    @SerializedName("metadata")
    private Metadata metadata;

    @Override
    public Metadata getMetadata() {
        return this.metadata;
    }

    @Override
    public String getTitle() {
        // Throws NullPointerException if metadata is null, and returns null when the metadata has
        // no clipTitle.
        return this.metadata.getClipTitle();
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read after the AbsVideo fields, matching writeToParcel. readParcelable uses Metadata's
        // class loader to rebuild the nested object, or returns null if null was written.
        this.metadata = in.readParcelable(Metadata.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.metadata, flags);
    }

    public static final Parcelable.Creator<Clip> CREATOR = new Parcelable.Creator<Clip>() {
        public Clip createFromParcel(Parcel source) {
            Clip clip = new Clip();
            clip.readFromParcel(source);
            return clip;
        }

        public Clip[] newArray(int size) {
            return new Clip[size];
        }
    };

    public static class Metadata extends AbsVideo.Metadata implements Parcelable {
        @SerializedName("clipTitle") private String clipTitle;
        /**
         * fullAssetId takes the "fullAsset" key and ownerId takes the "owner" key; both are stored
         * as plain strings, not objects.
         */
        @SerializedName("fullAsset") private String fullAssetId;
        @SerializedName("owner") private String ownerId;
        @SerializedName("published") private boolean isPublished;

        public String getClipTitle() {
            return this.clipTitle;
        }

        public String getFullAssetId() {
            return this.fullAssetId;
        }

        public String getOwnerId() {
            return this.ownerId;
        }

        public boolean isPublished() {
            return this.isPublished;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);

            // The own fields come after the superclass ones, in the order flag, title, full asset
            // id, owner, matching writeToParcel below.
            this.isPublished = in.readInt() != 0;
            this.clipTitle = in.readString();
            this.fullAssetId = in.readString();
            this.ownerId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.isPublished ? 1 : 0);
            dest.writeString(this.clipTitle);
            dest.writeString(this.fullAssetId);
            dest.writeString(this.ownerId);
        }

        /**
         * readParcelable in Clip.readFromParcel finds this creator through the static field named
         * CREATOR, so the name must stay as it is.
         */
        public static Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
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
}

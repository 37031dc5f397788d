/*
 * Represents a crew as a person profile with its own metadata, a follow profile id and an owner
 * id. Parceling is layered. readFromParcel and writeToParcel first handle the AbsPerson fields
 * through super, then add metadata, the follow id and the owner id. The nested Metadata follows
 * the same pattern on top of AbsPerson.Metadata, adding a description and a name, and that name is
 * what getTitle returns.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Crew extends AbsPerson implements Parcelable {
    public static final Parcelable.Creator<Crew> CREATOR = new Parcelable.Creator<Crew>() {
        @Override // android.os.Parcelable.Creator
        public Crew createFromParcel(Parcel source) {
            Crew crew = new Crew();
            // readFromParcel fills the fields, and it must consume the parcel in the same order
            // writeToParcel produced it.
            crew.readFromParcel(source);
            return crew;
        }

        @Override // android.os.Parcelable.Creator
        public Crew[] newArray(int size) {
            return new Crew[size];
        }
    };
    @SerializedName("followProfile")
    private String followProfileId;
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("owner")
    private String ownerId;

    public String getFollowProfileId() {
        return this.followProfileId;
    }

    public Metadata getMetadata() {
        return this.metadata;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    /**
     * The title is read from metadata, so metadata must be non-null before this is called.
     */
    public String getTitle() {
        return getMetadata().getName();
    }

    /**
     * Parent fields come first because super.writeToParcel writes them first. Then come metadata,
     * the follow profile id and the owner id, matching writeToParcel below.
     */
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.metadata = (Metadata) source.readParcelable(Metadata.class.getClassLoader());
        this.followProfileId = source.readString();
        this.ownerId = source.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.metadata, flags);
        dest.writeString(this.followProfileId);
        dest.writeString(this.ownerId);
    }

    public static class Metadata extends AbsPerson.Metadata implements Parcelable {
        public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
            @Override // android.os.Parcelable.Creator
            public Metadata createFromParcel(Parcel source) {
                Metadata md = new Metadata();
                md.readFromParcel(source);
                return md;
            }

            @Override // android.os.Parcelable.Creator
            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
        @SerializedName("description")
        private String itemDescription;
        @SerializedName("name")
        private String name;

        public String getItemDescription() {
            return this.itemDescription;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Same layering as the outer class: the AbsPerson.Metadata fields first, then the
         * description and the name.
         */
        protected void readFromParcel(Parcel source) {
            super.readFromParcel(source);
            this.itemDescription = source.readString();
            this.name = source.readString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.itemDescription);
            dest.writeString(this.name);
        }
    }
}

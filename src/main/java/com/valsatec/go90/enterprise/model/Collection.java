/*
 * A followable profile built on Profile. Its name, type and searchable flag live in a nested
 * Metadata and its counters in Stats, with a follow profile id and a following flag parsed by
 * Gson. setFollowing changes only the flag on this instance. Parceling writes Profile's fields
 * first, then the following flag, metadata, stats and follow id, and CREATOR fills an empty
 * instance through readFromParcel in the same order. getExpiryPeriodMs gives a fixed five-minute
 * lifetime.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class Collection extends Profile implements Parcelable, Followable {
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("stats")
    private Stats stats;
    @SerializedName("followProfile")
    private String followProfileId;
    @SerializedName("following")
    private boolean isFollowing;

    @Override
    public String getFollowProfileId() {
        return followProfileId;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public Stats getStats() {
        return stats;
    }

    @Override
    public String getTitle() {
        // Throws NullPointerException when metadata is missing.
        return metadata.getName();
    }

    @Override
    public boolean isFollowing() {
        return isFollowing;
    }

    @Override
    public void setFollowing(boolean isFollowing) {
        // Only the local flag changes; followProfileId and stats are left as they were.
        this.isFollowing = isFollowing;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads must follow writeToParcel exactly: the Profile part, then following as an int,
        // metadata, stats, and the follow profile id last.
        isFollowing = in.readInt() != 0;
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        // A null stats written by writeParcelable reads back as null, so getStats may return null
        // after a round trip.
        stats = in.readParcelable(Stats.class.getClassLoader());
        followProfileId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isFollowing ? 1 : 0);
        dest.writeParcelable(metadata, flags);
        dest.writeParcelable(stats, flags);
        dest.writeString(followProfileId);
    }

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        public Collection createFromParcel(Parcel source) {
            Collection collection = new Collection();
            collection.readFromParcel(source);
            return collection;
        }
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    @Override
    public long getExpiryPeriodMs() {
        // Five minutes converted to milliseconds, 5 × 60 × 1000 = 300000, the same for every
        // Collection regardless of its content.
        return TimeUnit.MINUTES.toMillis(5);
    }

    public static class Metadata extends Profile.Metadata implements Parcelable {
        @SerializedName("name") private String name;
        @SerializedName("collectionType") private String collectionType;
        @SerializedName("isSearchable") private boolean isSearchable;

        public String getCollectionType() {
            return collectionType;
        }

        public String getName() {
            return name;
        }

        public boolean isSearchable() {
            return isSearchable;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // After the Profile.Metadata fields come isSearchable as 1 or 0, then collectionType
            // and name, the same order as writeToParcel.
            isSearchable = in.readInt() != 0;
            collectionType = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isSearchable ? 1 : 0);
            dest.writeString(collectionType);
            dest.writeString(name);
        }

        public static final Parcelable.Creator<Metadata> CREATOR =
                new Parcelable.Creator<Metadata>() {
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

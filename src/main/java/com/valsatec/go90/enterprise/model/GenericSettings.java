/*
 * Holds the settings object read by Gson from the JSON keys "ratings", "cdntags" and "channels",
 * and decides whether a list of content ratings maps to an adult rating level. isPConBlocked walks
 * a video's ratings against the nested RatingSet and Level tables, matching the rating system and
 * then the level by short name, ignoring case. All three classes are Parcelable, and each CREATOR
 * reads fields back in exactly the order its writeToParcel writes them, so the two must change
 * together.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GenericSettings implements Parcelable {
    @SerializedName("ratings")
    private ArrayList<RatingSet> ratingSets;

    @SerializedName("cdntags")
    private CDNTagsResult cdnTags;

    @SerializedName("channels")
    private ChannelMap channels;

    public CDNTagsResult getCdnTags() {
        return cdnTags;
    }

    public ChannelMap getChannelMap() {
        return channels;
    }

    /**
     * Returns the isAdult flag of the first level that matches, trying ratings in list order and
     * rating sets in list order. A non-adult match ends the search with false rather than moving
     * on to the next rating. For example, with ratings [system A level x, system B level y], where
     * A/x is not adult and B/y is, the result is false. A null or empty list, or no matching set
     * and level, also gives false.
     */
    public boolean isPConBlocked(List<AbsVideo.Rating> ratings) {
        if (ratings == null || ratings.isEmpty()) {
            return false;
        }
        for (AbsVideo.Rating rating : ratings) {
            for (RatingSet ratingSet : ratingSets) {
                // A rating set is chosen by comparing the rating's system with the set's short
                // name, not its key name or full name. A set whose levels give no match lets the
                // loop go on to the next set.
                if (rating.getRatingSystem().equalsIgnoreCase(ratingSet.getShortName())) {
                    for (RatingSet.Level l : ratingSet.getRatingLevels()) {
                        if (rating.getRatingLevel().equalsIgnoreCase(l.getShortName())) {
                            return l.isAdult();
                        }
                    }
                }
            }
        }
        return false;
    }

    public static class RatingSet implements Parcelable {
        @SerializedName("ratingLevels")
        private ArrayList<Level> levels;

        @SerializedName("fullName")
        private String fullName;

        @SerializedName("keyName")
        private String keyName;

        @SerializedName("shortName")
        private String shortName;

        public static class Level implements Parcelable {
            @SerializedName("isAdult")
            private boolean isAdult;

            @SerializedName("order")
            private int order;

            @SerializedName("keyName")
            private String keyName;

            @SerializedName("longName")
            private String longName;

            @SerializedName("shortName")
            private String shortName;

            public String getKeyName() {
                return keyName;
            }

            public String getLongName() {
                return longName;
            }

            public int getOrder() {
                return order;
            }

            public String getShortName() {
                return shortName;
            }

            public boolean isAdult() {
                return isAdult;
            }

            public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {
                public Level createFromParcel(Parcel src) {
                    Level item = new Level();
                    item.isAdult = src.readInt() != 0;
                    item.order = src.readInt();
                    item.keyName = src.readString();
                    item.longName = src.readString();
                    item.shortName = src.readString();
                    return item;
                }

                public Level[] newArray(int size) {
                    return new Level[size];
                }
            };

            public int describeContents() {
                return 0;
            }

            /**
             * The boolean is stored as an int, 1 or 0, and createFromParcel treats any non-zero
             * int as true. The five fields must keep the same order in both methods.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(isAdult ? 1 : 0);
                dest.writeInt(order);
                dest.writeString(keyName);
                dest.writeString(longName);
                dest.writeString(shortName);
            }
        }

        public String getFullName() {
            return fullName;
        }

        public String getKeyName() {
            return keyName;
        }

        public ArrayList<Level> getRatingLevels() {
            return levels;
        }

        public String getShortName() {
            return shortName;
        }

        public static final Parcelable.Creator<RatingSet> CREATOR = new Parcelable.Creator<RatingSet>() {
            public RatingSet createFromParcel(Parcel src) {
                RatingSet item = new RatingSet();
                item.levels = src.createTypedArrayList(Level.CREATOR);
                item.fullName = src.readString();
                item.keyName = src.readString();
                item.shortName = src.readString();
                return item;
            }

            public RatingSet[] newArray(int size) {
                return new RatingSet[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        /**
         * Levels go first, before the three strings, matching the order createFromParcel reads
         * them.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(levels);
            dest.writeString(fullName);
            dest.writeString(keyName);
            dest.writeString(shortName);
        }
    }

    public static final Parcelable.Creator<GenericSettings> CREATOR = new Parcelable.Creator<GenericSettings>() {
        public GenericSettings createFromParcel(Parcel src) {
            GenericSettings item = new GenericSettings();
            // Reads the rating sets, then the CDN tags and the channel map with their own class
            // loaders, in the same order writeToParcel uses.
            item.ratingSets = src.createTypedArrayList(RatingSet.CREATOR);
            item.cdnTags = src.readParcelable(CDNTagsResult.class.getClassLoader());
            item.channels = src.readParcelable(ChannelMap.class.getClassLoader());
            return item;
        }

        public GenericSettings[] newArray(int size) {
            return new GenericSettings[size];
        }
    };

    public ArrayList<RatingSet> getRatingSets() {
        return ratingSets;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ratingSets);
        dest.writeParcelable(cdnTags, flags);
        dest.writeParcelable(channels, flags);
    }
}

/*
 * Extends Profile with series metadata, stats and a following flag; Gson fills the fields, and a
 * Series can be used wherever a Followable is expected. Metadata adds linear, non-episodic, live
 * window, name and program type fields on top of Profile.Metadata. Both classes parcel by letting
 * the superclass write its part first and then appending their own fields. Their readFromParcel
 * methods read in that same order, so each CREATOR only constructs an empty object and calls
 * readFromParcel.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Series extends Profile implements Parcelable, Followable {
    public static class Metadata extends Profile.Metadata implements Parcelable {
        @SerializedName(value = "isLinear")
        private boolean isLinear;

        @SerializedName(value = "nonEpisodic")
        private boolean isNonEpisodic;

        @SerializedName(value = "liv")
        private ArrayList<LiveWindow> liveWindows;

        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "pType")
        private String programType;

        public ArrayList<LiveWindow> getLiveWindows() {
            return liveWindows;
        }

        public String getName() {
            return name;
        }

        public String getProgramType() {
            return programType;
        }

        public boolean hasLiveWindows() {
            return liveWindows != null && !liveWindows.isEmpty();
        }

        public boolean isLinear() {
            return isLinear;
        }

        public boolean isNonEpisodic() {
            return isNonEpisodic;
        }

        // Parcelable methods
        @Override
        protected void readFromParcel(Parcel in) {
            // The superclass fields come first in the parcel, matching writeToParcel, so the reads
            // below begin exactly where the parent's end. The two flags travel as ints, and any
            // non-zero int reads back as true.
            super.readFromParcel(in);

            liveWindows = in.createTypedArrayList(LiveWindow.CREATOR);
            isLinear = in.readInt() != 0;
            isNonEpisodic = in.readInt() != 0;
            name = in.readString();
            programType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeTypedList(liveWindows);
            dest.writeInt(isLinear ? 1 : 0);
            dest.writeInt(isNonEpisodic ? 1 : 0);
            dest.writeString(name);
            dest.writeString(programType);
        }

        public static Parcelable.Creator<Metadata> CREATOR =
                new Parcelable.Creator<Metadata>() {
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

    @SerializedName(value = "metadata")
    private Metadata metadata;

    @SerializedName(value = "stats")
    private Profile.Stats stats;

    @SerializedName(value = "following")
    private boolean isFollowing;

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public Stats getStats() {
        return stats;
    }

    // interface methods
    @Override
    public String getTitle() {
        // The title comes from the metadata name, not from a field on the series itself.
        return getMetadata().getName();
    }

    @Override
    public boolean isFollowing() {
        return isFollowing;
    }

    @Override
    public void setFollowing(boolean following) {
        // Changes only the local flag; nothing here contacts a server.
        isFollowing = following;
    }

    @Override
    public String getFollowProfileId() {
        // A series is followed under its own profile id.
        return getId();
    }

    // Parcelable methods
    @Override
    protected void readFromParcel(Parcel in) {
        // The superclass reads first; then the follow flag, metadata and stats are read in the
        // order writeToParcel wrote them.
        super.readFromParcel(in);

        isFollowing = in.readInt() != 0;
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        stats = in.readParcelable(Stats.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(isFollowing ? 1 : 0);
        // Metadata and stats are nested parcelables, so null values stay null and each concrete
        // class is recorded.
        dest.writeParcelable(metadata, flags);
        dest.writeParcelable(stats, flags);
    }

    public static final Parcelable.Creator<Series> CREATOR = new Parcelable.Creator<Series>() {
        public Series createFromParcel(Parcel in) {
            Series series = new Series();
            series.readFromParcel(in);
            return series;
        }

        public Series[] newArray(int size) {
            return new Series[size];
        }
    };
}

/*
 * Base for person profiles read from JSON by Gson and sent through Parcels, adding stats and a
 * following flag to Profile; the follow target ID is simply the profile ID. Each Parcel method
 * handles the superclass first and then its own fields, so the read order must match the write
 * order field for field. The nested Metadata adds a profile image in the same way.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class AbsPerson extends Profile implements Parcelable, Followable {

    @SerializedName("stats")
    private Stats stats;

    @SerializedName("following")
    private boolean isFollowing;

    @Override
    public abstract Metadata getMetadata();

    @Override
    public Stats getStats() {
        return stats;
    }

    /**
     * False when the JSON had no stats object.
     */
    public boolean hasStats() {
        return stats != null;
    }

    @Override
    public boolean isFollowing() {
        return isFollowing;
    }

    @Override
    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    @Override
    public String getFollowProfileId() {
        return getId();
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must mirror writeToParcel: first the following flag as a 0/1 int, then stats.
        isFollowing = in.readInt() != 0;
        stats = in.readParcelable(Stats.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isFollowing ? 1 : 0);
        dest.writeParcelable(stats, flags);
    }

    public static abstract class Metadata extends Profile.Metadata implements Parcelable {

        @SerializedName("profilePoster")
        private ImageData profileImage;

        public abstract String getName();

        public ImageData getProfileImage() {
            return profileImage;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // Read right after the superclass fields, as writeToParcel wrote it.
            profileImage = in.readParcelable(ImageData.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(profileImage, flags);
        }
    }
}

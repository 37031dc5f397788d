/*
 * Bundles a container profile with a list of episode profiles so they can pass through a Parcel
 * together. Both are written and read through Profile's static helpers, container first and then
 * the list. CREATOR must keep that same order.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EpisodesList implements Parcelable {

    private Profile container;
    private ArrayList<Profile> profiles;

    public static final Parcelable.Creator<EpisodesList> CREATOR = new Parcelable.Creator<EpisodesList>() {
        public EpisodesList createFromParcel(Parcel in) {
            EpisodesList result = new EpisodesList();
            result.container = Profile.createFromParcel(in);
            result.profiles = Profile.createListFromParcel(in);
            return result;
        }

        public EpisodesList[] newArray(int size) {
            return new EpisodesList[size];
        }
    };

    /**
     * Used only by CREATOR, which fills both fields straight from the parcel.
     */
    private EpisodesList() {}

    /**
     * Copies the videos into a new list, so later changes to the caller's list do not affect this
     * one; the video objects themselves are shared. addAll compiles only because AbsVideo is a
     * Profile subtype.
     */
    public EpisodesList(List<AbsVideo> videos, Profile container) {
        this.profiles = new ArrayList<>(videos.size());
        this.profiles.addAll(videos);
        this.container = container;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    public Profile getContainer() {
        return container;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Profile.writeToParcel(container, dest, flags);
        Profile.writeListToParcel(profiles, dest, flags);
    }
}

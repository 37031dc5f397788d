/*
 * Wraps a profile id string that is parsed and parceled as its single pid field. equals and
 * hashCode both ignore case, so ids that differ only in letter case count as one in lists and hash
 * sets.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProfileId implements Parcelable {
    public static final Parcelable.Creator<ProfileId> CREATOR = new Parcelable.Creator<ProfileId>() {
        @Override
        public ProfileId createFromParcel(Parcel parcel) {
            final ProfileId profileId = new ProfileId();
            profileId.pid = parcel.readString();
            return profileId;
        }

        @Override
        public ProfileId[] newArray(int size) {
            return new ProfileId[size];
        }
    };

    private String pid;

    /**
     * Returns null for null or empty input. Duplicates are dropped by exact string match, so "Ab"
     * and "ab" are both kept here, though equals treats them as one id.
     */
    public static ArrayList<String> toStringList(List<ProfileId> profileIds) {
        ArrayList<String> profileIdsToAdd = null;

        if (profileIds != null && !profileIds.isEmpty()) {
            profileIdsToAdd = new ArrayList<>(profileIds.size());

            for (final ProfileId profileId : profileIds) {
                if (!profileIdsToAdd.contains(profileId.getPid())) {
                    profileIdsToAdd.add(profileId.getPid());
                }
            }
        }

        return profileIdsToAdd;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }

        ProfileId profileId = (ProfileId) object;
        return pid.equalsIgnoreCase(profileId.getPid());
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < pid.length(); i++) {
            // Passing each char through upper then lower case matches how equalsIgnoreCase
            // compares, so equal ids hash alike: "Ab" and "aB" both give 31×97+98 = 3105.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(pid.charAt(i)));
        }
        return hash;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return getPid();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(pid);
    }
}

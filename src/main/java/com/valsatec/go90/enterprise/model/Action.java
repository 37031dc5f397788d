/*
 * Gson model of one action, read from keys atype, ptype, timestamp and pids: its type, profile
 * type, timestamp and the IDs of the profiles involved. The full Profile list can be attached
 * afterwards with setProfiles.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Action {

    @SerializedName("atype")
    private ActionType actionType;

    @SerializedName("ptype")
    private ProfileType profileType;

    private long timestamp;

    @SerializedName("pids")
    private ArrayList<ProfileId> profileIds;

    private ArrayList<Profile> profiles;

    public ActionType getActionType() {
        return actionType;
    }

    public ArrayList<ProfileId> getProfileIds() {
        return profileIds;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public ProfileType getProfileType() {
        return profileType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * False both for a missing ID list and for an empty one.
     */
    public boolean hasProfileIds() {
        return profileIds != null && !profileIds.isEmpty();
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }
}

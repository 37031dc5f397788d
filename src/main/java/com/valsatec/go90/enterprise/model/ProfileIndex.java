/*
 * Index entry parsed from JSON with a profile id and type; the matching Profile has no JSON name
 * and is attached afterwards through setProfile.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class ProfileIndex {
    @SerializedName("pid")
    private String id;

    @SerializedName("ptype")
    private ProfileType type;

    private Profile profile;

    public String getId() {
        return id;
    }

    public ProfileType getType() {
        return type;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}

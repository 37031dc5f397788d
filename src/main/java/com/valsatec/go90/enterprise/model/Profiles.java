/*
 * Holds a mutable list of profiles; the sized constructor fills n null slots, so results can be
 * placed by index with setProfile in any order.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Profiles {
    private List<Profile> profiles;

    /**
     * The list starts with exactly n entries, so setProfile with an index of n or more throws.
     */
    public Profiles(int n) {
        profiles = new ArrayList<>(Collections.nCopies(n, (Profile) null));
    }

    public Profiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public void addProfile(Profile profile){
        profiles.add(profile);
    }

    public void setProfile(int index, Profile profile) {
        profiles.set(index, profile);
    }

    public List<Profile> getProfiles() {
        return profiles;
    }
}

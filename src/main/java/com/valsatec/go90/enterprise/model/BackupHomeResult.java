/*
 * Gson model of a backup home response with batches of profiles, an expiration time and a rail of
 * collections. getProfiles flattens all batches into one new list in batch order.
 * getCollectionRails pulls the rail out of each collection response.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BackupHomeResult {

    @SerializedName("batchProfiles")
    private ArrayList<Profiles> batchProfiles;

    @SerializedName("expirationTime")
    private long expirationTime;

    @SerializedName("rail")
    private Rails rails;

    public List<Profile> getProfiles() {
        ArrayList<Profile> profiles = new ArrayList<>();
        // Expects batchProfiles to be present; there is no null check here.
        for (Profiles batchProfile : batchProfiles) {
            profiles.addAll(batchProfile.getProfiles());
        }
        return profiles;
    }

    public ArrayList<CollectionRail> getCollectionRails() {
        if(rails == null || rails.getCollections() == null) {
            // Callers get null, not an empty list, when the rail or its collections are absent.
            return null;
        }
        ArrayList<CollectionResponse> collections = rails.getCollections();
        ArrayList<CollectionRail> cols = new ArrayList<>(collections.size());

        for (CollectionResponse e : collections) {
            cols.add(e.getCol());
        }
        return cols;
    }

    public static class Rails {
        ArrayList<CollectionResponse> collections;

        public ArrayList<CollectionResponse> getCollections() {
            return collections;
        }
    }
}

/*
 * Represents one feed activity: the actors, the action they took, and an optional target, all
 * backed by profiles. isValid applies one rule to every profile involved and rejects the item if
 * any profile fails.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedItem {

    @SerializedName("actor")
    private ArrayList<ProfileIndex> actors;

    private Action action;
    private ProfileIndex target;

    private boolean complete;
    private boolean invalid;

    public ArrayList<ProfileIndex> getActors() {
        return actors;
    }

    /**
     * @return the first actor, or null if there is none.
     */
    public ProfileIndex getActor() {
        return !(actors == null || actors.isEmpty()) ? actors.get(0) : null;
    }

    public Action getAction() {
        return action;
    }

    public ProfileIndex getTarget() {
        return target;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Three checks run in order. Every actor's profile must pass. The action's profiles must all
     * pass, or, when there are none, a target must exist. A target that is present must pass too.
     * Example: an item whose action has no profiles and no target is invalid even when every actor
     * passes.
     */
    public boolean isValid() {

        // All actors must be valid
        for (ProfileIndex actor : actors) {
            if (!isValid(actor.getProfile())) {
                return false;
            }
        }

        // All action profiles must be valid
        List<Profile> objects = action.getProfiles();
        if (objects == null || objects.isEmpty()) {
            if (target == null) { // without action profiles a target is required
                return false;
            }
        } else {
            if (!isValid(objects)) {
                return false;
            }
        }

        // Verify target when present
        if (target != null && !isValid(target.getProfile())) {
            return false;
        }

        return true;
    }

    private boolean isValid(List<Profile> profiles) {
        for (Profile profile : profiles) {
            if (!isValid(profile)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A profile passes only when it is non-null, its type is not UNDEFINED, its own isValid is
     * true, and its id is not "system" in any letter case, so "SYSTEM" also fails.
     */
    private boolean isValid(Profile profile) {
        return profile != null &&
               profile.getProfileType() != ProfileType.UNDEFINED &&
               profile.isValid()                                 &&
               !"system".equalsIgnoreCase(profile.getId());
    }


}

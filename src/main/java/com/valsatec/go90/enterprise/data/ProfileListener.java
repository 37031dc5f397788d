package com.valsatec.go90.enterprise.data;

import com.valsatec.go90.enterprise.model.Profile;

/**
 * Told by ProfileRepository when a profile changes: a video's progress or comment count, a
 * follow, the signed-in user's own profile. Listeners get every change and pick out the profile
 * they show by its id. ProfileRepository calls onProfileUpdated, which by default hands the
 * profile to onProfileChanged; a listener overrides the one it uses.
 */
public interface ProfileListener<T extends Profile> {

    default void onProfileUpdated(T profile) {
        onProfileChanged(profile);
    }

    default void onProfileChanged(T profile) {
    }
}

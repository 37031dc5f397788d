/*
 * ProfileRepository calls onProfileUpdated on the main thread and holds listeners weakly, so a
 * listener stays registered only while something else references it.
 */
package com.valsatec.go90.enterprise.data;

import com.valsatec.go90.enterprise.model.Profile;

/**
 * Told by ProfileRepository when a profile changes: a video's progress or comment count, a
 * follow, the signed-in user's own profile. Listeners get every change and pick out the profile
 * they show by its id.
 */
public interface ProfileListener<T extends Profile> {

    void onProfileUpdated(T profile);
}

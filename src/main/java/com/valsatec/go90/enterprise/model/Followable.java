/*
 * Lets different types expose follow state, stats and the profile id used to follow them.
 */
package com.valsatec.go90.enterprise.model;

public interface Followable {

    boolean isFollowing();

    Profile.Stats getStats();

    String getFollowProfileId();

    void setFollowing(boolean follow);
}

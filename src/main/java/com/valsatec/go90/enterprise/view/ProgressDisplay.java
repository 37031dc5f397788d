/*
 * Combines the ProfileListener callbacks for Profile with a video setter, so one view type can
 * hold a video and receive profile updates.
 */
package com.valsatec.go90.enterprise.view;

import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;

/**
 * A view that shows how much of a video was watched. It follows the profile changes of its video
 * (a new resume point) once registered with the profile repository.
 */
public interface ProgressDisplay extends ProfileListener<Profile> {

    void setVideo(AbsVideo video);
}

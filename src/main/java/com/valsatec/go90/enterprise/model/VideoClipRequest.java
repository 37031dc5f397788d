/*
 * Builds a clip request from a video's id and a start and finish position.
 */
package com.valsatec.go90.enterprise.model;

import java.util.concurrent.TimeUnit;

public class VideoClipRequest {
    private final long finishTime;
    private final String profileId;
    private final long startTime;

    // Positions are given in milliseconds and sent in seconds
    public VideoClipRequest(AbsVideo video, long startPosition, long finishPosition) {
        this.profileId = video.getId();
        // toSeconds truncates, so 1999 ms becomes 1 second and 999 ms becomes 0.
        this.startTime = TimeUnit.MILLISECONDS.toSeconds(startPosition);
        this.finishTime = TimeUnit.MILLISECONDS.toSeconds(finishPosition);
    }
}

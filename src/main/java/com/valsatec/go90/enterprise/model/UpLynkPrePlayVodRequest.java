/*
 * Extends the pre-play request with a channel id and a time window, both taken from the
 * PlaybackTracker after the base constructor has filled the shared fields.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.PlaybackTracker;
import com.valsatec.go90.enterprise.util.FeatureFlags;

public class UpLynkPrePlayVodRequest extends UpLynkPrePlayRequest {
    private final String channelId;
    private final TimeWindow timeWindow;

    public static class TimeWindow {
        @SerializedName("finishTime")
        private float finishTimeS;
        @SerializedName("startTime")
        private float startTimeS;

        // Times are given in milliseconds and stored in seconds
        public TimeWindow(long startTime, long finishTime) {
            this.startTimeS = startTime / 1000.0F;
            this.finishTimeS = finishTime / 1000.0F;
        }
    }

    public UpLynkPrePlayVodRequest(PlaybackTracker playbackTracker, String queryParams, FeatureFlags featureFlags) {
        super(playbackTracker, queryParams, featureFlags);
        this.channelId = playbackTracker.getChannelId();
        // The window always starts at 0, so a finish time of 90500 ms becomes startTime 0.0 and
        // finishTime 90.5 seconds.
        this.timeWindow = new TimeWindow(0, playbackTracker.getFinishTime());
    }
}

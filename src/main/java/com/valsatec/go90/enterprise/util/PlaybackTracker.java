/*
 * Holds the fixed profile id and video metadata of one playback, plus the start state (resume
 * position, live-point flag, location) that callers set before a play request is built. Channel,
 * live state and times are read from the metadata at each call and are not stored here.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.UpLynkPrePlayRequest;

/**
 * What a play request needs to know about one playback: the video's id and metadata, where to
 * start, and the viewer's location.
 */
public class PlaybackTracker {

    private final String profileId;
    private final AbsVideo.Metadata metadata;
    /**
     * Zero until it is set; it is used as the start offset only while playFromLivePoint is false.
     */
    private long resumePositionMillis;
    private boolean playFromLivePoint;
    /**
     * getLatLong returns null until setLatLong is called.
     */
    private UpLynkPrePlayRequest.AdInfo.LatLong latLong;

    public PlaybackTracker(String profileId, AbsVideo.Metadata metadata) {
        this.profileId = profileId;
        this.metadata = metadata;
    }

    public String getProfileId() {
        return profileId;
    }

    public UpLynkPrePlayRequest.AdInfo.LatLong getLatLong() {
        return latLong;
    }

    public void setLatLong(double latitude, double longitude) {
        // Each call builds a new object instead of changing the old one, so a LatLong already
        // handed out keeps its old coordinates.
        latLong = new UpLynkPrePlayRequest.AdInfo.LatLong(latitude, longitude);
    }

    /**
     * Linear playback names its channel by the lookup id; a video without a channel has none.
     */
    public String getChannelId() {
        AbsVideo.Metadata.Channel channel = metadata.getChannel();
        return channel == null ? null : channel.getChannelLookupId();
    }

    public boolean isLive() {
        AbsVideo.Metadata.Channel channel = metadata.getChannel();
        // A video with no channel is never live, whatever else its metadata says.
        return channel != null && channel.isLive();
    }

    public long getStartTimeMillis() {
        return metadata.getAirDateMillis();
    }

    public long getEndTimeMillis() {
        return metadata.getEndDateMillis();
    }

    /**
     * Playing from the live point starts at the air date; otherwise at the resume position.
     */
    public long getStartOffsetMillis() {
        // With a resume position of 90000 this gives 90000, and 0 after
        // setPlayFromLivePoint(true). The stored position is kept and comes back when the flag is
        // cleared.
        return playFromLivePoint ? 0 : resumePositionMillis;
    }

    /**
     * The end of an on-demand video, measured from its start.
     */
    public long getFinishTime() {
        return metadata.getDurationMilliseconds();
    }

    public long getResumePositionMillis() {
        return resumePositionMillis;
    }

    public void setResumePositionMillis(long resumePositionMillis) {
        this.resumePositionMillis = resumePositionMillis;
    }

    public void setPlayFromLivePoint(boolean playFromLivePoint) {
        this.playFromLivePoint = playFromLivePoint;
    }
}

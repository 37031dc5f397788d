/*
 * A Player that never touches media: its control calls do nothing, and every position, duration
 * and buffer query returns 0. Because prepareAsync never reports, the state stays IDLE and no ad
 * pods are read. getDurationMillis therefore falls back to the video's own duration unless an
 * override is set.
 */
package com.valsatec.go90.enterprise.video.player;

import android.view.View;

import com.valsatec.go90.enterprise.model.AbsVideo;

/**
 * The player of a video that plays somewhere else (on a cast receiver): nothing is loaded or
 * played here. Views that see one show the video as idle.
 */
public class IdlePlayer extends Player {

    public IdlePlayer(AbsVideo video) {
        super(video);
    }

    @Override
    public void prepareAsync() {
    }

    @Override
    public void setStartPosition(int positionMillis) {
    }

    @Override
    public void startPlayback() {
    }

    @Override
    public void pausePlayback() {
    }

    @Override
    public void seekToTime(int positionMillis) {
    }

    @Override
    public void skipForward() {
    }

    @Override
    public void skipBackward() {
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getLastPosition() {
        return 0;
    }

    @Override
    protected int getStreamDuration() {
        return 0;
    }

    @Override
    public int getBufferedAhead() {
        return 0;
    }

    @Override
    public int getPositionCorrection() {
        return 0;
    }

    @Override
    public void setCaptionsEnabled(boolean enabled) {
    }

    @Override
    public void setCaptionTextSize(float sizeSp) {
    }

    @Override
    public void setRootView(View rootView) {
    }

    @Override
    public void detach() {
    }

    @Override
    public void releasePlayer() {
        // The guard means a second release neither clears the factory's current player again nor
        // repeats onStopped; the factory is told first, then the listeners, which reportReleased
        // then drops.
        if (!isReleased()) {
            MediaPlayerFactory.onReleased(this);
            reportReleased();
        }
    }

    @Override
    protected void haltPlayback() {
        // This is how complete and endPlayback move this player to COMPLETED, telling the
        // listeners through setState.
        setState(PlayerState.COMPLETED);
    }
}

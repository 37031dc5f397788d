/*
 * Carries out the overlay's play, pause, skip and go-live actions directly on whichever player
 * MediaPlayerFactory currently reports. Each action looks the player up again, does nothing when
 * there is none, and returns false.
 */
package com.valsatec.go90.enterprise.playback;

import com.valsatec.go90.enterprise.video.player.MediaControlListener;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.Player;

/**
 * The controls overlay's actions before a player view takes them over: each acts at once on the
 * current player, so no action stays pending.
 */
public class DefaultMediaControls implements MediaControlListener {

    @Override
    public boolean onPlay() {
        Player player = MediaPlayerFactory.getCurrentPlayer();
        if (player != null) {
            // A paused player resumes where it stopped; in any other state playback is started.
            if (player.isPaused()) {
                player.resume();
            } else {
                player.startPlayback();
            }
        }
        return false;
    }

    @Override
    public boolean onPause() {
        Player player = MediaPlayerFactory.getCurrentPlayer();
        if (player != null) {
            player.pausePlayback();
        }
        return false;
    }

    @Override
    public boolean onRewind() {
        Player player = MediaPlayerFactory.getCurrentPlayer();
        // Skips only while the player is active and not in an ad, so ads cannot be skipped through
        // these controls.
        if (player != null && player.isActive() && !player.isInAd()) {
            player.skipBackward();
        }
        return false;
    }

    @Override
    public boolean onFastForward() {
        Player player = MediaPlayerFactory.getCurrentPlayer();
        if (player != null && player.isActive() && !player.isInAd()) {
            player.skipForward();
        }
        return false;
    }

    /**
     * To the live head of a live programme.
     */
    @Override
    public boolean onGoLive() {
        Player player = MediaPlayerFactory.getCurrentPlayer();
        if (player != null && player.getVideo().isLiveInProgress()) {
            // getHeadOfLiveStreamMillis goes through toStreamPosition before seekToTime, so the
            // seek uses the player's stream position, not the raw millisecond value.
            player.seekToTime(player.toStreamPosition(player.getVideo().getHeadOfLiveStreamMillis()));
        }
        return false;
    }
}

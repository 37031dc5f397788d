/*
 * A holder that cannot be instantiated and whose only content is the listener interface. A Player
 * calls these methods as its stream gets ready, as ad breaks start, move from ad to ad and finish,
 * and as content resumes. The pod and offset methods describe the stream's ad layout and the rest
 * mark changes of state, so an implementation can update its ad markers apart from its play
 * controls.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.video.player.Player;

import java.util.List;

/**
 * Holds the listener a Player tells about its readiness and its ad breaks. Views extend
 * listener.PlaybackStateAdapter, which implements every method with an empty body.
 */
public final class UserUpdateCallback {

    private UserUpdateCallback() {
    }

    /**
     * Readiness of a player (ready to play, started, held up by an ad) and the ad breaks of its
     * stream, as Player reports them to its ready-state and ad pod listeners.
     */
    public interface ReadyStateListener {

        /**
         * The stream is prepared; its ad pods and ad offsets have just been reported.
         */
        void onPlayerReady(Player player);

        void onPlaybackStarted();

        /**
         * The ad breaks of the stream, as the Player reports them to its ad pod listeners.
         */
        void onAdPodsChanged(List<AdPod> adPods);

        /**
         * Milliseconds of ads before the play head.
         */
        void onPreAdOffsetChanged(int preAdOffsetMillis);

        /**
         * Milliseconds of ads in the whole stream.
         */
        void onPostAdOffsetChanged(int postAdOffsetMillis);

        void onAdPodStarted(Player player);

        /**
         * Content is not playing while an ad break runs.
         */
        void onNotReady(Player player);

        /**
         * The ad now playing within the current pod.
         */
        void onAdBundle(AdPod.AdBundle adBundle, Player player);

        void onAdPodFinished();

        /**
         * Content plays again after an ad break.
         */
        void onReady();
    }
}

/*
 * Defines the callback contract through which a Player reports the ad under its play head. The
 * class holds only the Listener interface and cannot be instantiated.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.video.player.Player;

/**
 * The ad a player is showing. A Player tells its AdEvents listeners when the ad under the play
 * head changes and when ads are over.
 */
public final class AdEvents {

    private AdEvents() {
    }

    /**
     * Each change hands over the bundle together with the player that shows it, so one listener
     * can follow several players.
     */
    public interface Listener {

        /**
         * A new ad started: the first ad of a pod or the next one within it.
         */
        void onAdBundleChanged(AdPod.AdBundle bundle, Player player);

        /**
         * No ad is playing any more: its pod ended, or the stream stopped.
         */
        void onAdBundleCleared();
    }
}

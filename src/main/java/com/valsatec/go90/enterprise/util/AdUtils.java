/*
 * Answers questions about a Player's ad state and converts its positions into the two timelines
 * that player views draw. Seek-bar figures subtract the pre-roll stop time from the raw stream
 * times. Watched-progress figures rely on the player's own content-time conversion and adjusted
 * position. With a null player, both fall back to the video's stored duration and resume point.
 * The log methods tag every line with one tag and a prefix for each kind of entry.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.video.player.IdlePlayer;
import com.valsatec.go90.enterprise.video.player.Player;

/**
 * Player questions about ads, and the progress figures the player views show. Two timelines are
 * in use: the seek bar shows the stream without its pre-roll (mid-roll ads are marked on it),
 * while the watched-progress bars of a video show its content alone. Without a player, progress
 * comes from the video's saved resume point.
 */
public final class AdUtils {

    /**
     * The grid, in milliseconds, that clip bounds snap to.
     */
    public static final int CLIP_STEP_MS = 1000;

    private static final String TAG = "AdUtils";

    private AdUtils() {
    }

    /**
     * A player of a separate ad stream (the interstitial of the play answer) rather than of the
     * content.
     */
    public static boolean isAdPlayer(Player player) {
        // Without a data source there is nothing to compare, so the player counts as a content
        // player.
        if (player == null || player.getDataSource() == null) {
            return false;
        }
        // Only a data source equal to the interstitial URL of the prefetched play data counts as
        // an ad stream, so a video without that data never has an ad player.
        UpLynkPlay play = player.getVideo().getPreFetchedPlaybackData();
        return play != null && player.getDataSource().equals(play.getInterstitialUrl());
    }

    /**
     * Prepared and showing content, not an ad.
     */
    public static boolean isPlaybackReady(Player player) {
        // IDLE and BUFFERING both count as not ready, as do a released player and any moment an ad
        // is under the play head.
        return player != null && player.getState() != Player.PlayerState.IDLE
                && player.getState() != Player.PlayerState.BUFFERING
                && !player.isReleased() && !player.isInAd();
    }

    /**
     * Nothing plays on this device: no player, a released one, or an idle one (the video plays
     * on a cast receiver).
     */
    public static boolean isUnavailable(Player player) {
        return player == null || player.isReleased() || player instanceof IdlePlayer;
    }

    /**
     * Ads tracked elsewhere: by the cast receiver for an idle player, and by the game stream's
     * own ad system for NFL games.
     */
    public static boolean managesOwnAdTracking(Player player) {
        return player instanceof IdlePlayer || player.getVideo().isNfl();
    }

    // ---------------------------------------------------------------- the seek bar

    /**
     * Length of the seek bar: the stream less its pre-roll.
     */
    public static int getDurationMillis(Player player, AbsVideo video) {
        if (player != null) {
            // Raw duration less the pre-roll end: a 600000 ms stream whose pre-roll ends at 30000
            // gives 570000. The floor of 0 covers a pre-roll end past the reported duration.
            return Math.max(0, player.getDurationMillis() - player.getPreRollStopTime());
        }
        return video.getDurationMillis();
    }

    /**
     * Position on the seek bar; without a player the saved resume point, or the bar's current
     * value when the video has none.
     */
    public static int getPositionMillis(Player player, AbsVideo video, int currentProgress) {
        if (player != null) {
            // During the pre-roll the raw position is below the pre-roll end, so the bar stays at
            // 0; at raw 45000 with a 30000 pre-roll it reads 15000.
            return Math.max(0, player.getCurrentPosition() - player.getPreRollStopTime());
        }
        int saved = video.getDetails().getTimeOffsetMillis();
        // A resume point of 0 or less means none is saved, so the caller's current value is kept.
        return saved > 0 ? saved : currentProgress;
    }

    // ---------------------------------------------------------------- watched progress

    /**
     * Length of the content.
     */
    public static int getDuration(Player player, AbsVideo video) {
        if (player != null) {
            int content = player.toPlayerTime(player.getDurationMillis());
            // A converted length of 0 or less is not used, and the video's own duration takes its
            // place.
            if (content > 0) {
                return content;
            }
        }
        return video.getDurationMillis();
    }

    /**
     * Watched content; without a player the saved resume point, or the current value when the
     * video has none.
     */
    public static int getCurrentProgress(Player player, AbsVideo video, int currentProgress) {
        if (player != null) {
            return player.getAdjustedPosition();
        }
        int saved = video.getDetails().getTimeOffsetMillis();
        return saved > 0 ? saved : currentProgress;
    }

    // ---------------------------------------------------------------- playback log

    /**
     * A step of setting up a stream.
     */
    public static void logPlayerStep(String step) {
        Logger.debug(TAG, "player: " + step);
    }

    /**
     * Something the stream did.
     */
    public static void logPlaybackEvent(String event) {
        Logger.debug(TAG, "playback: " + event);
    }

    /**
     * Something the user asked for.
     */
    public static void logUserAction(String action) {
        // User actions log at info, one level above the debug level of the setup and stream lines.
        Logger.info(TAG, "user: " + action);
    }
}

/*
 * Callbacks that a Player sends to its listeners, all of which default to doing nothing. Player's
 * report methods call them in a fixed order for each listener. On a progress tick the order is
 * onProgress, onPositionChanged, onProgressChanged, then onProgressTick. On seek completion,
 * onSeekComplete is followed by onBufferingEnded. At the end, onPlayerCompleted comes before
 * onCompletion. At release, onStopped is sent, after which the player drops all its listeners.
 */
package com.valsatec.go90.enterprise.video.player;

/**
 * Events of one Player. Every method does nothing unless overridden, so a listener overrides only
 * the events it follows. Some moments are reported as more than one event, each with its own
 * data (a progress tick, the start of a seek).
 */
public interface MediaPlayerListener {

    /**
     * The stream is prepared: its duration and ad breaks are known, and the player is now the one
     * that plays.
     */
    default void onPlayerPrepared(Player player) {
    }

    /**
     * Playback started for the first time on this player.
     */
    default void onPlayerStarted(Player player) {
    }

    /**
     * True on every reportPlaying. False both on a pause, when the state is PAUSED, and on
     * reportStopped, which leaves the state unchanged, so isPaused tells the two apart.
     */
    default void onPlayingChanged(Player player, boolean isPlaying) {
    }

    /**
     * Sent only when the state actually changes, and without the player, so a listener on several
     * players cannot tell which one changed.
     */
    default void onStateChanged(Player.PlayerState state) {
    }

    /**
     * The first frame is drawn (or, for a stream without pictures, sound started).
     */
    default void onRenderingStarted(Player player) {
    }

    default void onVideoSizeChanged(Player player, int videoWidth, int videoHeight) {
    }

    /**
     * A progress tick while playing. The first value is the stream position in milliseconds;
     * the second is the time discontinuity of the tick, 0 for a continuous stream.
     */
    default void onProgress(Player player, int positionMillis, int discontinuityMillis) {
    }

    /**
     * The same tick, with the stream duration.
     */
    default void onPositionChanged(Player player, int positionMillis, int durationMillis) {
    }

    /**
     * The same tick, with the position of the tick before.
     */
    default void onProgressChanged(Player player, int positionMillis, int previousPositionMillis) {
    }

    /**
     * The same tick as a seek bar position: the stream position less the pre-roll.
     */
    default void onProgressTick(Player player, int barPositionMillis) {
    }

    default void onBufferProgress(Player player, int percent) {
    }

    /**
     * Carries the position passed to reportBufferingStarted; since onBufferingEnded also follows
     * every onSeekComplete, an end may arrive without a matching start.
     */
    default void onBufferingStarted(Player player, int positionMillis) {
    }

    default void onBufferingEnded(Player player) {
    }

    /**
     * A seek starts; reported as onSeekStart with the position it starts from and as
     * onSeekStarted with its target.
     */
    default void onSeekStart(Player player, int currentPositionMillis) {
    }

    default void onSeekStarted(Player player, int targetMillis) {
    }

    default void onSeekComplete(Player player, int currentPositionMillis) {
    }

    /**
     * A skip forward or back by the skip step; the magnitude grows (0, 1, 2) while skips in the
     * same direction follow each other quickly.
     */
    default void onSeekForward(Player player, int magnitude) {
    }

    default void onSeekBackward(Player player, int magnitude) {
    }

    /**
     * The frame a skip is heading for, as a stream position.
     */
    default void onSeekThumbnail(Player player, int atTimeMillis) {
    }

    /**
     * The skips are over and the player landed.
     */
    default void onSeekEnd(Player player) {
    }

    /**
     * Playback reached the last stretch of the stream (see Player.notifyNearEnd).
     */
    default void onNearEnd(Player player) {
    }

    /**
     * The content is finished; when the stream itself ran out or playback was ended, onCompletion
     * follows.
     */
    default void onPlayerCompleted(Player player) {
    }

    /**
     * Sent once per stream end, after onPlayerCompleted; complete() on its own finishes the
     * content without it, and a later reportPlaying arms it again.
     */
    default void onCompletion(Player player) {
    }

    /**
     * The stream failed; what and extra are MediaPlayer's error codes.
     */
    default void onPlayerError(Player player, int what, int extra) {
    }

    /**
     * The player was released.
     */
    default void onStopped(Player player) {
    }
}

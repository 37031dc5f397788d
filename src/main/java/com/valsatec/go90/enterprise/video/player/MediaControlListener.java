/*
 * Callbacks from the control overlay, all optional. The action methods default to false, so an
 * implementer that leaves one out never blocks the overlay. The remaining methods default to doing
 * nothing.
 */
package com.valsatec.go90.enterprise.video.player;

/**
 * Receives the user's actions from the control overlay. The boolean methods return true while
 * the action is still in progress, which makes the overlay ignore further input.
 */
public interface MediaControlListener {

    default boolean onPlay() {
        return false;
    }

    default boolean onPause() {
        return false;
    }

    default boolean onRewind() {
        return false;
    }

    default boolean onFastForward() {
        return false;
    }

    default boolean onCaptions() {
        return false;
    }

    /**
     * The live button: back to the head of a live stream.
     */
    default boolean onGoLive() {
        return false;
    }

    default void onOverlayShown() {
    }

    default void onOverlayHidden() {
    }

    /**
     * The overlay starts animating; showPlay is true when it was hidden, so it is appearing.
     */
    default void onOverlayAnimation(boolean showPlay) {
    }

    default void onUnlockRequested() {
    }

    default void onLockChanged(boolean locked) {
    }

    default void onSecondaryAction() {
    }
}

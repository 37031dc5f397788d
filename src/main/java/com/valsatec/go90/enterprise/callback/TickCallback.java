/*
 * Adapts FocusTrackerListener to a plain timer with empty defaults, so a subclass overrides only
 * onAutoplay.
 */
package com.valsatec.go90.enterprise.callback;

import com.valsatec.go90.enterprise.util.FocusTracker;

/**
 * Listener of a FocusTracker used as a refresh timer: when the countdown runs out it calls
 * onAutoplay, which views override to redraw. The seconds left and a cancellation mean nothing
 * to a timer.
 */
public abstract class TickCallback implements FocusTracker.FocusTrackerListener {

    /**
     * Left empty: a timer needs no per-second updates.
     */
    @Override
    public void onSecondsRemaining(int seconds) {
    }

    /**
     * The timer ran out.
     */
    @Override
    public void onAutoplay() {
    }

    @Override
    public void onAutoplayCancelled() {
    }
}

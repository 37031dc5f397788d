/*
 * Counts whole seconds down by posting one Runnable to a main-looper Handler, once per second.
 * start() resets the count and posts the first tick; each tick decrements the count and either
 * reports it and posts itself again, or ends through finish(); stop() removes the pending tick.
 * The running flag is the state they share: it decides whether stop() reports anything and makes a
 * tick that still runs after a stop do nothing.
 */
package com.valsatec.go90.enterprise.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown of whole seconds on the main thread. start() reports the full count at once and
 * then each second left; when the count reaches zero the listener's onAutoplay runs (the
 * watch-next autoplay, or the refresh of a badge's countdown). stop() before that ends the
 * countdown with onAutoplayCancelled. A stopped or finished countdown can be started again.
 */
public class FocusTracker {

    private static final long TICK_MILLIS = 1000;

    /**
     * Receives the countdown's ticks, its end and its cancellation.
     */
    public interface FocusTrackerListener {

        void onSecondsRemaining(int seconds);

        void onAutoplay();

        void onAutoplayCancelled();
    }

    /**
     * The count each start() begins from; zero or less makes start() call onAutoplay at once, with
     * no onSecondsRemaining before it.
     */
    private final int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks(tick) can find and drop the one pending post.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private FocusTrackerListener listener;
    /**
     * Seconds still to count; valid only while running is true.
     */
    private int remaining;
    /**
     * True from start() until finish() or stop(); every listener call after a tick depends on it.
     */
    private boolean running;

    public FocusTracker(int seconds) {
        this.seconds = seconds;
    }

    public void setListener(FocusTrackerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting from the full number of seconds, restarting a countdown that is running.
     */
    public void start() {
        // Removing any pending tick first keeps a restart from leaving two ticks posted, which
        // would count down twice as fast.
        handler.removeCallbacks(tick);
        running = true;
        remaining = seconds;
        if (remaining <= 0) {
            finish();
            return;
        }
        if (listener != null) {
            listener.onSecondsRemaining(remaining);
        }
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * Cancels a running countdown; stopping one that is not running does nothing.
     */
    public void stop() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(tick);
        running = false;
        if (listener != null) {
            listener.onAutoplayCancelled();
        }
    }

    private void onTick() {
        if (!running) {
            return;
        }
        // Example with seconds = 3: start() reports 3, the next two ticks report 2 and 1, and the
        // third tick reaches 0 and calls finish().
        remaining--;
        if (remaining > 0) {
            if (listener != null) {
                listener.onSecondsRemaining(remaining);
            }
            handler.postDelayed(tick, TICK_MILLIS);
        } else {
            finish();
        }
    }

    private void finish() {
        // Cleared before onAutoplay, so a stop() called from the listener or later returns without
        // reporting a cancellation.
        running = false;
        if (listener != null) {
            listener.onAutoplay();
        }
    }
}

/*
 * Releases an orientation lock set by the full-screen button once the device itself is turned to
 * match, handing the screen back to the sensor. onFullScreenToggled records the locked
 * orientation. The OrientationEventListener, enabled by start and disabled by stop, passes each
 * reading to onDeviceTurned, which ignores readings while paused or while nothing is recorded. A
 * release clears the record, so each lock is released at most once.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Gives the player screen back to the sensor after the full-screen button locked it. The button
 * turns the screen to the other orientation and locks it there; once the viewer has turned the
 * device that way too, the lock is released, so that turning the device back leaves full screen.
 * Runs between start and stop; pause suspends it (while a clip plays with its own lock).
 */
public class ScreenHelper {

    private final Activity activity;
    private final OrientationEventListener orientationListener;
    /**
     * pause and resume only gate onDeviceTurned; the sensor keeps delivering readings until stop.
     */
    private boolean paused;
    /**
     * The orientation the full-screen button locked, or -1.
     */
    private int lockedOrientation = -1;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDeviceTurned(degrees);
            }
        };
    }

    public void start() {
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stop() {
        orientationListener.disable();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * The full-screen button was pressed and locked the screen's orientation.
     */
    public void onFullScreenToggled() {
        int requested = activity.getRequestedOrientation();
        // Only the fixed landscape and portrait constants are recorded; any other requested value,
        // such as unspecified or full sensor, leaves nothing to release.
        lockedOrientation = isLandscape(requested) || isPortrait(requested) ? requested : -1;
    }

    private void onDeviceTurned(int degrees) {
        // The unknown reading has to be excluded here, because -1 would otherwise satisfy degrees
        // < 30 and count as portrait.
        if (paused || lockedOrientation == -1 || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // The gaps between the ranges, such as 30 to 60 degrees, count as neither, so a tilted
        // device releases nothing: with a landscape lock, a reading of 90 releases it and 45 does
        // not.
        boolean deviceLandscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
        boolean devicePortrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
        if ((deviceLandscape && isLandscape(lockedOrientation)) || (devicePortrait && isPortrait(lockedOrientation))) {
            lockedOrientation = -1;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    private static boolean isPortrait(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }
}

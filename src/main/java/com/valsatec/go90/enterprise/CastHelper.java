/*
 * Keeps the cast side of playback in one injected singleton: the static isConnected gate is read
 * both by the menu code and by cast. While it returns false, cast logs a warning and returns false
 * before it touches the controls, and addMenuItem leaves the menu as it is.
 */
package com.valsatec.go90.enterprise;

import android.view.Menu;
import android.view.MenuInflater;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.PlayerControls;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Cast state for the player, the cast button of its menu and the hand-over of a stream to the
 * connected receiver. This build has no cast framework and no cast device to reach, so there is
 * never a cast session: the menu gets no cast button and playback always stays local.
 */
@Singleton
public class CastHelper {

    private static final String TAG = CastHelper.class.getSimpleName();

    @Inject
    public CastHelper() {
    }

    /**
     * Whether a cast session is connected; with no cast device here, never.
     */
    public static boolean isConnected() {
        return false;
    }

    /**
     * Adds the cast button, which lists the cast devices in reach, to menu. The button belongs to
     * the cast framework; without it the menu keeps only its own items.
     */
    public void addMenuItem(MenuInflater inflater, Menu menu) {
        Logger.debug(TAG, "No cast framework in this build; no cast button added.");
    }

    /**
     * Hands url, the stream of video, to the connected receiver and points the controls at it.
     * Without a cast session nothing is cast and false is returned.
     */
    public boolean cast(AbsVideo video, String url, PlayerControls controls) {
        // The gate comes first, so neither the info log nor controls.setVideo runs without a
        // session. video must still be non-null on this path, because its id goes into the
        // warning.
        if (!isConnected()) {
            Logger.warn(TAG, "No cast session; " + video.getId() + " is not cast.");
            return false;
        }
        Logger.info(TAG, "Casting " + video.getId() + " from " + url);
        controls.setVideo(video);
        return true;
    }
}

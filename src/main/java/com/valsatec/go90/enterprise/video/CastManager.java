package com.valsatec.go90.enterprise.video;

import android.view.Menu;
import android.view.MenuInflater;

import com.valsatec.go90.enterprise.CastHelper;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Casting from the player screen: the cast button of its menu and the hand-over of a stream to
 * the connected receiver. Both need a cast framework and a cast device, and this build has
 * neither (see CastHelper): there is never a cast session, so the menu gets no cast button and
 * every stream plays on the device.
 */
@Singleton
public class CastManager {

    private static final String TAG = CastManager.class.getSimpleName();

    @Inject
    public CastManager() {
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
        if (!CastHelper.isConnected()) {
            Logger.warn(TAG, "No cast session; " + video.getId() + " is not cast.");
            return false;
        }
        Logger.info(TAG, "Casting " + video.getId() + " from " + url);
        controls.setVideo(video);
        return true;
    }
}

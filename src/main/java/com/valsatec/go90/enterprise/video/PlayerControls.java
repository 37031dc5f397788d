/*
 * Keeps the on-screen controls of the app's current player in step with the clip controller and
 * the share sheet. One ControlsTarget is registered with MediaPlayerFactory when the singleton is
 * built and is attached to every player made after that. It sets each player's caption size from
 * the stored orientation and, on content players, passes play, pause and stop to whichever
 * ClipListener was set last. setVideo must come before onClipResult, which reports the share
 * outcome for that video and resumes the current player only if it is paused on the same video.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The controls of the video on the player screen, wherever it plays. Its clip target reports the
 * play, pause and stop of every content player to ClipController; captions are sized for the
 * screen's orientation; the share sheet's result is reported, and a player paused for sharing
 * plays on.
 */
@Singleton
public class PlayerControls {

    /**
     * Caption sizes in scaled pixels, picked by captionSize from the portrait flag.
     */
    private static final float PORTRAIT_CAPTION_SP = 14f;
    private static final float LANDSCAPE_CAPTION_SP = 20f;

    private final Application application;
    private final ControlsTarget clipTarget = new ControlsTarget();
    private AbsVideo video;
    /**
     * Starts true, so players attached before any setPortrait call get 14sp captions.
     */
    private boolean portrait = true;

    @Inject
    public PlayerControls(Application application) {
        this.application = application;
        // Only players created after this call are attached; addPlayerObserver skips an observer
        // that is already registered.
        MediaPlayerFactory.addPlayerObserver(clipTarget);
    }

    public ClipController.ClipTarget getClipTarget() {
        return clipTarget;
    }

    /**
     * The video the controls act on.
     */
    public void setVideo(AbsVideo video) {
        this.video = video;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        Player player = MediaPlayerFactory.getCurrentPlayer();
        if (player != null) {
            // The current player is resized now; players made later get the size in
            // attachToPlayer.
            player.setCaptionTextSize(captionSize());
        }
    }

    /**
     * The share sheet closed: RESULT_OK when something was shared.
     */
    public void onClipResult(int resultCode) {
        if (video != null) {
            // Both the from and to fields of the event carry a URI with scheme app, authority
            // player and the video's id as a query parameter; any result other than RESULT_OK, a
            // cancel included, is reported as cancelled.
            String from = new Uri.Builder().scheme("app").authority("player")
                    .appendQueryParameter("id", video.getId()).build().toString();
            BIEventsIntentService.enqueueBIEvent(application, "oncue.app.ui-UIEvent-2.0.1", "share",
                    EventFactory.createEvent(from, from, null, 0,
                            resultCode == Activity.RESULT_OK ? "shared" : "cancelled"));
        }
        Player player = MediaPlayerFactory.getCurrentPlayer();
        // A player that is playing, stopped or showing another video is left as it is; equals
        // decides whether the video matches.
        if (player != null && video != null && video.equals(player.getVideo()) && player.isPaused()) {
            player.resume();
        }
    }

    private float captionSize() {
        return portrait ? PORTRAIT_CAPTION_SP : LANDSCAPE_CAPTION_SP;
    }

    private class ControlsTarget implements ClipController.ClipTarget, PlayerAttachable {
        private ClipController.ClipListener listener;

        private final MediaPlayerListener playerListener = new MediaPlayerListener() {
            @Override
            public void onPlayingChanged(Player player, boolean isPlaying) {
                ClipController.ClipListener target = listener;
                if (target == null) {
                    return;
                }
                // Not playing and not paused is the reportStopped case, which is ignored here
                // because a stop arrives through onCompletion or onStopped.
                if (isPlaying) {
                    target.onControlsPlay();
                } else if (player.isPaused()) {
                    target.onControlsPause();
                }
            }

            @Override
            public void onCompletion(Player player) {
                if (listener != null) {
                    // A stream that ends and is then released reports a stop twice, once from each
                    // callback.
                    listener.onControlsStop();
                }
            }

            @Override
            public void onStopped(Player player) {
                if (listener != null) {
                    listener.onControlsStop();
                }
            }
        };

        @Override
        public void setControlsListener(ClipController.ClipListener listener) {
            this.listener = listener;
        }

        @Override
        public void attachToPlayer(Player player) {
            player.setCaptionTextSize(captionSize());
            // Players for which AdUtils.isAdPlayer is true get the caption size but no listener,
            // so they never drive the clip controller.
            if (!AdUtils.isAdPlayer(player)) {
                player.addPlayerListeners(playerListener);
            }
        }
    }
}

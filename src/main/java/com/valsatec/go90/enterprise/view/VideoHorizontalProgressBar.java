/*
 * Shows how far the bound video has been watched, fed from two sources: progress and prepared
 * events from an attached player, and profile updates from the injected repository. Player events
 * count only when the player's video equals the bound one, and profile updates only when their id
 * matches it ignoring case. updateProgress derives both maximum and progress through AdUtils and
 * fills the bar for a completed video when no player is involved. Attaching an IdlePlayer resets
 * the bar to empty and stops profile updates; attaching any other player resubscribes.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.video.player.IdlePlayer;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import javax.inject.Inject;

public class VideoHorizontalProgressBar extends ProgressBar implements ProfileListener<Profile>, PlayerAttachable, ProgressDisplay {
    @Inject
    ProfileRepository profileRepository;

    /**
     * Set by setVideo; the listeners compare incoming events against it.
     */
    private AbsVideo video;

    private final MediaPlayerListener playerListener = new MediaPlayerListener() {
        @Override
        public void onProgressChanged(Player source, int current, int previous) {
            // Only a player of the bound video moves the bar, as in onPlayerPrepared.
            if (source.getVideo().equals(video)) {
                updateProgress(source, video);
            }
        }

        @Override
        public void onPlayerPrepared(Player source) {
            if (source.getVideo().equals(video)) {
                // Only the maximum changes on prepare; the progress value waits for the next
                // progress or profile update.
                int duration = AdUtils.getDuration(source, source.getVideo());
                setMax(duration);
            }
        }
    };

    public VideoHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode())
            return;

        Go90Application.getInstance().getComponent().inject(this);

        profileRepository.addListener(this);
    }

    @Override
    public void onProfileUpdated(Profile progress) {
        // Uses updateProgress with no player, so values come from the video alone and a completed
        // video shows a full bar.
        if (video != null && video.getId().equalsIgnoreCase(progress.getId())) {
            updateProgress(null, video);
        }
    }

    @Override
    public void attachToPlayer(Player player) {
        if (player instanceof IdlePlayer) {
            // Max 1 with progress 0 gives an empty bar without relying on a zero maximum.
            setMax(1);
            setProgress(0);

            // After this, profile updates no longer reach the bar until a non-idle player is
            // attached.
            profileRepository.removeListener(this);
        } else {
            profileRepository.addListener(this);

            // The player listener is added only for non-idle players; the idle branch adds none.
            player.addPlayerListeners(playerListener);
        }
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public void setVideo(AbsVideo video) {
        this.video = video;
        // Refreshes at once from the video alone, so a newly bound video shows its stored progress
        // before any player event.
        updateProgress(null, video);
    }

    private void updateProgress(Player player, AbsVideo video) {
        int max = AdUtils.getDuration(player, video);
        // The bar's present value is passed along with the player and video when computing the new
        // progress.
        int progress = AdUtils.getCurrentProgress(player, video, getProgress());

        // The maximum is set before the progress, so the new progress is checked against the new
        // range.
        setMax(max);

        // For a completed video with no player the bar is forced full, for example a duration of
        // 3600 gives progress 3600 regardless of the stored value.
        if (player == null && video.getDetails().isCompleted())
            progress = max;

        setProgress(progress);
    }
}

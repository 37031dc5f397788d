/*
 * Draws a video's watched progress as a ring. Values come from two sources. One is the stored
 * video, read on setVideo and again on matching profile updates. The other is live playback ticks,
 * received through progressListener after a non-idle Player is attached. Attaching an IdlePlayer
 * resets the ring to 0 of 1 and stops the profile updates.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;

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

/**
 * Progress bar that attaches to a Player or an AbsVideo.
 */
public class VideoCircleProgressBar extends ProgressRingBase implements ProfileListener<Profile>, PlayerAttachable, ProgressDisplay {
  @Inject
  ProfileRepository profileManager;

  private AbsVideo video;

  public VideoCircleProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Skipped in edit mode, where profileManager therefore stays null.
    if (!isInEditMode()) {
      Go90Application.getInstance().getComponent().inject(this);
      profileManager.addListener(this);
    }
  }

  @Override public void onProfileUpdated(final Profile updatedProfile) {
    // Matches ids ignoring case and re-reads the stored video rather than updatedProfile. Nothing
    // happens until setVideo has been called.
    if (video != null && video.getId().equalsIgnoreCase(updatedProfile.getId())) {
      updateProgress(null, video);
    }
  }

  @Override public void attachToPlayer(Player player) {
    // if IdlePlayer resets the video to an idle value and stops listening to video changes (profileManager.removeListener)
    // else add progressListener to the player
    if (player instanceof IdlePlayer) {
      // A max of 1 with progress 0 shows an empty ring.
      setMax(1);
      setProgress(0);
      profileManager.removeListener(this);
    } else {
      profileManager.addListener(this);
      player.addListeners(progressListener);
    }
  }

  public void setProgress(int progress) {
    super.setProgress(progress);
  }

  @Override public void setVideo(AbsVideo video) {
    this.video = video;
    updateProgress(null, video);
  }

  private final MediaPlayerListener progressListener = new MediaPlayerListener() {
    @Override public void onProgress(Player player, int positionMillis, int discontinuityMillis) {
      // Ticks update the ring with the player's current video whether or not it equals the one set
      // through setVideo; only onPlayerPrepared checks that.
      updateProgress(player, player.getVideo());
    }

    @Override public void onPlayerPrepared(Player player) {
      // Only the max is set here; the progress follows with the next tick or update.
      if (player.getVideo().equals(video))
        setMax(AdUtils.getDuration(player, player.getVideo()));
    }
  };

  private void updateProgress(Player player, AbsVideo video) {
    // Example: with no player, a completed video whose duration is 600 shows 600 of 600. With a
    // player, the current progress is shown even for a completed video.
    int maxProgress = AdUtils.getDuration(player, video);
    int currentProgress = AdUtils.getCurrentProgress(player, video, (int) getProgress());
    setMax(maxProgress);

    // Without a player, a completed video shows as full
    setProgress(player != null || !video.getDetails().isCompleted() ? currentProgress : maxProgress);
  }
}

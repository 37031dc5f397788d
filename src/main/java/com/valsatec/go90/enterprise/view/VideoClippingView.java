/*
 * Lets the user pick a clip of the playing video and share it. The seek bar's range listener
 * stores the chosen range in clipStartMillis and clipEndMillis. ClipController's listener reloads
 * the seek bar's limits from the current player when the range changes and zeroes the stored range
 * when the clip is cleared. attachToPlayer records whether the video is linear and feeds playback
 * positions to the seek bar while the view is visible. Sharing converts the range to player time
 * for non-linear videos before passing it to ClipController.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.listener.ControlsListenerAdapter;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.video.ClipController;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import javax.inject.Inject;

public class VideoClippingView extends RelativeLayout implements PlayerAttachable {

  @Inject
  ClipController clipController;

  /**
   * The buttons are ViewAnimators so that updateButtons can switch between their phone and tablet
   * children.
   */
  @BindView(R.id.clipSeekBar) ClipSeekBar clipSeekBar;
  @BindView(R.id.cancelClipping) ViewAnimator cancelClipping;
  @BindView(R.id.shareClip) ViewAnimator shareClip;

  /**
   * Range chosen on the seek bar. Both are 0 until the seek bar reports a range and again after a
   * clear.
   */
  private int clipStartMillis, clipEndMillis;
  /**
   * Set by attachToPlayer and false until then. It decides whether the seek bar gets a duration
   * and whether shared times are converted.
   */
  private boolean linearVideo;

  public VideoClippingView(Context context) {
    super(context);
  }

  public VideoClippingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoClippingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
  public VideoClippingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (!isInEditMode()) {
      Go90Application.getInstance().getComponent().inject(this);
      // Injection and binding come before updateButtons and the listeners, which use the injected
      // controller and the bound views.
      ButterKnife.bind(this);
      updateButtons();

      clipController.addClipListeners(playerListener);

      clipSeekBar.setListener(new ClipSeekBar.RangeListener() {
        @Override public void onRangeChanged(int startMillis, int endMillis) {
          clipStartMillis = startMillis;
          clipEndMillis = endMillis;
        }
      });
    }
  }

  /**
   * Reapplied on configuration changes so each button's variant follows the tablet check on the
   * current resources.
   */
  @Override protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateButtons();
  }

  private MediaPlayerListener playbackListener = new MediaPlayerListener() {
    @Override public void onProgress(Player player, int positionMillis, int discontinuityMillis) {
      if (isClipViewVisible()) {
        // The position plus the tick's discontinuity, which is 0 for a continuous stream.
        clipSeekBar.setTertiaryProgress(positionMillis + discontinuityMillis);
      }
    }
  };

  private final ClipController.ClipListener playerListener = new ControlsListenerAdapter() {
    @Override public void onClipRangeChanged() {
      Player player = MediaPlayerFactory.getCurrentPlayer();
      if (player != null) {
        int minTime = player.getMinClipTime();
        int maxTime = player.getMaxClipTime();
        // End of the buffered media. Example: position 30000 with 5000 buffered ahead gives 35000.
        int bufferEndPosition = player.getCurrentPosition() + player.getBufferedAhead();
        // A linear video passes 0 to the seek bar as its duration.
        int duration = linearVideo ? 0 : player.getDurationMillis();
        clipSeekBar.setRange(minTime, maxTime, bufferEndPosition, duration);
      }
    }

    @Override public void onClipCleared() {
      // Only the stored range is zeroed; the seek bar itself is not changed here.
      resetClipRange();
    }
  };

  @Override public void attachToPlayer(Player player) {
    player.addListeners(playbackListener);

    // Both onClipRangeChanged and sharing read this flag, so attach before either one runs.
    linearVideo = player.getVideo().isLinear();
  }

  @OnClick(R.id.cancelClipping) public void onCancelVideoClipping() {
    clipController.cancel();
  }

  @OnClick(R.id.shareClip) public void onShareUserClip() {
    Player player = MediaPlayerFactory.getCurrentPlayer();
    // Sharing needs a current player to convert the times and to supply the video; without one it
    // throws.
    if (player == null) {
      throw new IllegalStateException("Something impossible happened! :D");
    }

    int startTimeMs;
    int endTimeMs;
    // Linear ranges are shared as chosen on the seek bar; other videos go through toPlayerTime.
    if (linearVideo) {
      startTimeMs = clipStartMillis;
      endTimeMs = clipEndMillis;
    } else {
      startTimeMs = player.toPlayerTime(clipStartMillis);
      endTimeMs = player.toPlayerTime(clipEndMillis);
    }

    // The cast throws ClassCastException if the hosting activity is not a BaseActivity.
    BaseActivity baseActivity = (BaseActivity) ContextUtils.getActivity(getContext());
    clipController.share(baseActivity, player.getVideo(), startTimeMs, endTimeMs);
  }

  public boolean isClipViewVisible() {
    return getVisibility() == View.VISIBLE;
  }

  public int getClipStartMillis() {
    return clipStartMillis;
  }

  /**
   * Always false while the view is hidden. Example: with clipEndMillis 20000 and the view shown,
   * position 20000 returns true. After a clear the end is 0, so any position counts as past it.
   */
  public boolean isAtOrPastClipEnd(int currentPositionMs) {
    return isClipViewVisible() && currentPositionMs >= clipEndMillis;
  }

  private void updateButtons() {
    // Show the tablet variant (child 1) or the phone variant (child 0) of each button
    if (ContextUtils.isTablet(getResources())) {
      cancelClipping.setDisplayedChild(1);
      shareClip.setDisplayedChild(1);
    } else {
      cancelClipping.setDisplayedChild(0);
      shareClip.setDisplayedChild(0);
    }
  }

  private void resetClipRange() {
    clipStartMillis = 0;
    clipEndMillis = 0;
  }
}

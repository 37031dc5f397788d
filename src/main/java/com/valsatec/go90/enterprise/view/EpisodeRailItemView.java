/*
 * A rail tile that shows one episode. setVideo loads the background and shows or hides the show
 * and episode titles depending on whether their text is empty. It also sets the badge, passes the
 * container and id to the ViewTracker, connects the progress display to the profile repository,
 * and hides the rail title. Subclasses can show a rail title with setRailTitle after setVideo and
 * can pick autoplay by overriding getAutoPlayPolicy. Tapping the tile starts playback through the
 * controller.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ViewTracker;
import com.valsatec.go90.enterprise.video.PlaybackController;

import javax.inject.Inject;

public class EpisodeRailItemView extends RatioRelativeLayout implements View.OnClickListener {
  @BindView(R.id.ivItemBackground) ImageView background;
  @BindView(R.id.badgeTextView) BadgeTextView badgeTextView;
  @BindView(R.id.rlPidContainer) ViewGroup pidContainer;
  @BindView(R.id.vcpbProgressPlay) ProgressDisplay progress;
  @BindView(R.id.tvShowTitle) TextView showTitle;
  @BindView(R.id.tvEpisodeTitle) TextView title;
  @BindView(R.id.tvWatchNextRailTitle) TextView railTitle;
  @BindView(R.id.vgPlay) View playContainer;

  @Inject
  FeatureFlags featureFlags;
  @Inject
  ImageLoader imageLoader;
  @Inject
  ViewTracker pidBinder;
  @Inject
  ProfileRepository progressTracker;
  @Inject
  PlaybackController playbackController;

  /**
   * Protected so subclasses can read the current video; setVideo sets it and onClick plays it.
   */
  protected AbsVideo video;

  public EpisodeRailItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EpisodeRailItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public EpisodeRailItemView(Context context, AttributeSet attrs, int defStyleAttr, int layout_direction) {
    super(context, attrs, defStyleAttr, layout_direction);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Skipped in the layout editor preview, so injection, binding and the click listener run only
    // at runtime.
    if (!isInEditMode()) {
      Go90Application.getInstance().getComponent().inject(this);
      ButterKnife.bind(this);
      setOnClickListener(this);
    }
  }

  public void setVideo(AbsVideo video) {
    this.video = video;

    AbsVideo.Metadata metadata = video.getMetadata();
    imageLoader.loadBackground(background, metadata).execute();

    String showTitleText = metadata.getTitle();
    // An empty title is set to GONE, so it takes no space and the other text closes up.
    if (TextUtils.isEmpty(showTitleText)) {
      showTitle.setVisibility(GONE);
    } else {
      showTitle.setText(showTitleText);
      showTitle.setVisibility(VISIBLE);
    }

    String episodeTitle = this.video.getSeasonEpisodeAndEpisodeTitle(getResources());
    if (TextUtils.isEmpty(episodeTitle)) {
      title.setVisibility(GONE);
    } else {
      title.setText(episodeTitle);
      title.setVisibility(VISIBLE);
    }
    badgeTextView.setVideo(this.video);
    pidBinder.track(pidContainer, this.video.getId());

    progress.setVideo(video);
    progressTracker.addListener(progress);

    // The rail title is hidden on every setVideo call, so a reused tile loses any earlier rail
    // title. setRailTitle must come after setVideo to show one.
    railTitle.setVisibility(GONE);
  }

  protected void setRailTitle(CharSequence title) {
    railTitle.setText(title);
    railTitle.setVisibility(VISIBLE);
    // Asks for a new layout pass after the text changes and the title becomes visible.
    railTitle.requestLayout();
  }

  @Override
  public void onClick(View v) {
    // Playback uses UPDATE_DETAILS unless a subclass's getAutoPlayPolicy returns true.
    playbackController.play(video, this,
        getAutoPlayPolicy() ? PlaybackController.PlaybackMode.AUTOPLAY : PlaybackController.PlaybackMode.UPDATE_DETAILS);
  }

  protected boolean getAutoPlayPolicy() {
    return false;
  }
}

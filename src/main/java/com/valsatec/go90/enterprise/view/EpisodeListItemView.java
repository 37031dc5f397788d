/*
 * A list row that shows one episode. setContent loads the background, passes the container and
 * video id to the ViewTracker, connects the progress display to the profile repository, and fills
 * title, subtitle and description according to the active display mode. The mode setters only
 * switch a mode on and must be called before setContent to affect it. Tapping the row opens the
 * series screen, or plays the video in update-details mode once click navigation is disabled.
 * Tapping the flPidContainer view plays with autoplay. Injection and view binding happen in
 * onFinishInflate.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ViewTracker;
import com.valsatec.go90.enterprise.video.PlaybackController;

import javax.inject.Inject;

public class EpisodeListItemView extends LinearLayout implements View.OnClickListener, ContentView<AbsVideo> {
  @BindView(R.id.badgeTextView) BadgeTextView badgeTextView;
  @BindView(R.id.ivEpisodeItemBackground) ImageView background;
  @BindView(R.id.flPidContainer) FrameLayout pidContainer;
  @BindView(R.id.vcpbProgressPlay) ProgressDisplay progress;
  @BindView(R.id.tvVideoTitle) TextView title;
  @BindView(R.id.tvVideoSubtitle) TextView subtitle;
  @BindView(R.id.tvVideoDescription) TextView description;
  @BindView(R.id.vgPlay) FrameLayout playButton;

  @Inject
  ImageLoader imageLoader;
  @Inject
  ViewTracker pidBinder;
  @Inject
  ProfileRepository progressTracker;
  @Inject
  PlaybackController playbackController;
  @Inject
  Session session;
  @Inject
  ObjectPreference<GenericSettings> settingsStore;

  private AbsVideo video;
  /**
   * This starts true. disableClickNavigation is the only code that changes it, and nothing sets it
   * back to true.
   */
  private boolean clickEnabled = true;
  private int position;
  /**
   * When both modes are on, seasonEpisodeMode wins because setContent checks it first.
   */
  private boolean seasonEpisodeMode;
  private boolean episodeTitleMode;

  public EpisodeListItemView(Context context) {
    super(context);
  }

  public EpisodeListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EpisodeListItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public EpisodeListItemView(Context context, AttributeSet attrs, int defStyleAttr, int layout_direction) {
    super(context, attrs, defStyleAttr, layout_direction);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Skipped in the layout editor preview, so injection, binding and the click listener are set
    // up only at runtime.
    if (!isInEditMode()) {
      // This must run after the children are inflated: setContent and the click handlers need both
      // the injected services and the bound views.
      Go90Application.getInstance().getComponent().inject(this);
      ButterKnife.bind(this);

      setOnClickListener(this);
    }
  }

  @Override
  public void setContent(AbsVideo object) {
    // The previous video and image are dropped before the new background load is started.
    clearContent();

    imageLoader.loadBackground(background, object.getMetadata()).execute();
    pidBinder.track(pidContainer, object.getId());

    video = object;
    progress.setVideo(video);
    progressTracker.addListener(progress);

    // In season-episode mode the subtitle is blanked when the episode title equals the composed
    // title, so the same text is not shown twice. In episode-title mode the show title goes into
    // the subtitle only when the season number is above 0.
    if (seasonEpisodeMode) {
      title.setText(video.getSeasonEpisodeAndTitle(getResources()));
      if (TextUtils.equals(object.getMetadata().getEpisodeTitle(), title.getText())) {
        subtitle.setText("");
      } else {
        subtitle.setText(object.getMetadata().getEpisodeTitle());
      }
    } else if (episodeTitleMode) {
      title.setText(video.getSeasonEpisodeAndEpisodeTitle(getResources()));
      if (object.getMetadata().getSeasonNumber() > 0) {
        subtitle.setText(object.getMetadata().getTitle());
      } else {
        subtitle.setText("");
      }
    } else {
      title.setText(video.getEpisodeDotTitle(getResources()));
      subtitle.setText("");
    }
    // Falls back to the video's own title whenever the mode-specific formatter produced empty
    // text.
    if (TextUtils.isEmpty(title.getText())) {
      title.setText(video.getTitle());
    }

    description.setText(object.getMetadata().getItemDescription());
    badgeTextView.setVideo(object);
    // INVISIBLE rather than GONE keeps the play button's space, so playable and unplayable rows
    // keep the same layout.
    if (isPlayable()) {
      playButton.setVisibility(View.VISIBLE);
    } else {
      playButton.setVisibility(View.INVISIBLE);
    }
  }

  public void disableClickNavigation() {
    clickEnabled = false;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * A video is playable only when the user passes the age check against the session and settings,
   * the content is supported, and it is not flagged as playable in the future.
   */
  private boolean isPlayable() {
    return !video.isUserTooYoungForContent(session, settingsStore)
        && !video.isUnsupportedContent()
        && !video.isPlayableInFuture();
  }

  @Override
  public void onClick(View v) {
    // With navigation on, a tap opens the series screen with the current page name as the source
    // and the default attribution. With navigation off, the tap plays without autoplay, in
    // update-details mode.
    if (clickEnabled) {
      Context context = getContext();
      String sourceText = ContextUtils.getPageName(context);

      // Passes the source name and source type taken from the context, plus the default
      // attribution, to the series screen.
      Intent intent = SeriesActivity.createIntent(context, video, ContextUtils.parseReferralUri(sourceText), sourceText,
          EventFactory.DEFAULT_ATTRIBUTION);
      context.startActivity(intent);
    } else {
      startPlayback(false);
    }
  }

  private void startPlayback(boolean autoplay) {
    // The global attribution id is reset to the default before each playback started from this
    // row.
    EventFactory.setAttributionId(EventFactory.DEFAULT_ATTRIBUTION);
    playbackController.play(video, this,
        autoplay ? PlaybackController.PlaybackMode.AUTOPLAY : PlaybackController.PlaybackMode.UPDATE_DETAILS);
  }

  @OnClick(R.id.flPidContainer)
  void onPlayImageClick() {
    startPlayback(true);
  }

  public String buildDeepLink(String host, String id, int index, int seasonNum) {
    Uri.Builder builder = new Uri.Builder().scheme("app")
        .authority(host)
        .appendQueryParameter("id", id)
        .appendQueryParameter("index", String.valueOf(index));
    if (seasonNum != -1) {
      builder.appendQueryParameter("seasonNum", Integer.toString(seasonNum));
    }

    return builder.toString();
  }

  private void clearContent() {
    this.video = null;
    background.setImageDrawable(null);
  }

  /**
   * This also sets the badge to show only the time, so it must be called after binding, when
   * badgeTextView is set.
   */
  public void setShowSeasonEpisode() {
    seasonEpisodeMode = true;
    badgeTextView.setAlwaysShowTimeOnly(true);
  }

  public void setEpisodeTitleMode() {
    episodeTitleMode = true;
  }
}

/*
 * Attaches VideoPlayerActivity's view fields and click handlers to the views of its inflated
 * layout, and detaches them in unbind. Some ids are looked up as required and throw when absent,
 * while others are optional and leave the field null, so the same activity can bind against
 * layouts that lack some of these views. The playback-error top text always gets a click listener;
 * four optional views get one only when found. The full-screen and sidebar-close views share one
 * handler, and the two share views share another. The five view references kept here exist so
 * unbind can clear those listeners.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.CelebrityHeroImageLayout;
import com.valsatec.go90.enterprise.view.FontTextView;
import com.valsatec.go90.enterprise.view.RatioFrameLayout;
import com.valsatec.go90.enterprise.view.VideoControlOverlay;
import com.valsatec.go90.enterprise.view.VideoPlayerView;
import com.valsatec.go90.enterprise.view.VideoScheduleTextView;
import com.valsatec.go90.enterprise.view.WatchNextRailView;
import com.valsatec.go90.enterprise.view.WatchNextView;

public class VideoPlayerActivity_ViewBinding<T extends VideoPlayerActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Bound through a required lookup, so it is non-null from construction until unbind and needs no
   * null check there.
   */
  private View playbackErrorTopTextView;

  /**
   * This and the next three stay null when their views are missing from the layout; unbind
   * null-checks each of them.
   */
  private View fullScreenButton;

  private View sidebarCloseButton;

  private View shareButton;

  private View watchNextShareButton;

  public VideoPlayerActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.llDetailsContainer, "field 'detailsContainer'", LinearLayout.class);
    // A plain findViewById with no check, so this field is simply null when the layout has no such
    // view; unlike the required lookups it never throws.
    target.videoDetailsBackgroundScreen = source.findViewById(R.id.vDetailsScreen);
    target.blackScreen = Utils.findRequiredView(source, R.id.blackScreen, "field 'blackScreen'");
    target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoPlayerView, "field 'videoPlayerView'", VideoPlayerView.class);
    target.videoDisabled = Utils.findRequiredView(source, R.id.vgVideoDisabled, "field 'videoDisabled'");
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.flFragmentContainer, "field 'fragmentContainer'", FrameLayout.class);
    // Optional lookup: it yields null when the id is missing, but still fails if a view is found
    // with the wrong type.
    target.animatedDetailsContainerTv = Utils.findOptionalViewAsType(source, R.id.rlAnimatedDetailsContainerTv, "field 'animatedDetailsContainerTv'", RelativeLayout.class);
    target.entireVideoPlayer = Utils.findRequiredViewAsType(source, R.id.rflEntireVideoPlayer, "field 'entireVideoPlayer'", RatioFrameLayout.class);
    target.ivBlockedVideo = Utils.findRequiredViewAsType(source, R.id.ivBlockedVideo, "field 'ivBlockedVideo'", ImageView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'background'", ImageView.class);
    target.celebrityHeroImage = Utils.findRequiredViewAsType(source, R.id.celebrityHeroImageLayout, "field 'celebrityHeroImage'", CelebrityHeroImageLayout.class);
    target.celebrityContainer = Utils.findRequiredViewAsType(source, R.id.vgCelebContainer, "field 'celebrityContainer'", ViewGroup.class);
    target.videoDisabledTopText = Utils.findRequiredViewAsType(source, R.id.tvVideoDisabledTopText, "field 'videoDisabledTopText'", TextView.class);
    target.videoDisabledBottomText = Utils.findRequiredViewAsType(source, R.id.tvVideoDisabledBottomText, "field 'videoDisabledBottomText'", TextView.class);
    View view;
    // One lookup serves both the field and the click listener, and castView then checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.tvPlaybackErrorTopText, "field 'playbackErrorTopText' and method 'onErrorTextClicked'");
    target.playbackErrorTopText = Utils.castView(view, R.id.tvPlaybackErrorTopText, "field 'playbackErrorTopText'", TextView.class);
    playbackErrorTopTextView = view;
    // The debouncing listener suppresses rapid repeated clicks before onErrorTextClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorTextClicked();
      }
    });
    target.playbackErrorBottomText = Utils.findRequiredViewAsType(source, R.id.tvPlaybackErrorBottomText, "field 'playbackErrorBottomText'", TextView.class);
    target.watchNextView = Utils.findRequiredViewAsType(source, R.id.watchNextView, "field 'watchNextView'", WatchNextView.class);
    target.watchNextRailView = Utils.findRequiredViewAsType(source, R.id.watchNextRail, "field 'watchNextRailView'", WatchNextRailView.class);
    target.videoControlOverlay = Utils.findRequiredViewAsType(source, R.id.videoControlOverlay, "field 'videoControlOverlay'", VideoControlOverlay.class);
    target.videoScheduleTextView = Utils.findRequiredViewAsType(source, R.id.videoScheduleTextView, "field 'videoScheduleTextView'", VideoScheduleTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.verizonSponsorshipContainer = Utils.findOptionalViewAsType(source, R.id.llVerizonSponsorshipContainer, "field 'verizonSponsorshipContainer'", LinearLayout.class);
    // The lookups from here to the end of the field list are optional, so code using these fields
    // has to allow for null depending on the layout.
    target.sidebar = Utils.findOptionalViewAsType(source, R.id.llSidebar, "field 'sidebar'", LinearLayout.class);
    target.sidebarFragment = Utils.findOptionalViewAsType(source, R.id.flSidebarFragment, "field 'sidebarFragment'", FrameLayout.class);
    target.sidebarTitle = Utils.findOptionalViewAsType(source, R.id.tvSidebarTitle, "field 'sidebarTitle'", FontTextView.class);
    target.videoContainer = Utils.findOptionalViewAsType(source, R.id.flVideoContainer, "field 'videoContainer'", FrameLayout.class);
    target.metadataContainer = Utils.findOptionalViewAsType(source, R.id.llMetadataContainer, "field 'metadataContainer'", LinearLayout.class);
    target.leftGradientForeground = Utils.findOptionalViewAsType(source, R.id.flLeftGradientForeground, "field 'leftGradientForeground'", FrameLayout.class);
    target.infoAndWatchMoreGuidance = Utils.findOptionalViewAsType(source, R.id.tvInfoAndWatchMoreGuidance, "field 'infoAndWatchMoreGuidance'", FontTextView.class);
    // Optional click targets are found with findViewById and wired only when present; otherwise
    // the kept reference stays null.
    view = source.findViewById(R.id.ivFullScreenButton);
    if (view != null) {
      fullScreenButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFullScreenButton();
        }
      });
    }
    // The sidebar close view calls the same onFullScreenButton handler as the full-screen button.
    view = source.findViewById(R.id.ivSidebarClose);
    if (view != null) {
      sidebarCloseButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFullScreenButton();
        }
      });
    }
    view = source.findViewById(R.id.tvShare);
    if (view != null) {
      shareButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShare();
        }
      });
    }
    // Both share views route to onShare.
    view = source.findViewById(R.id.watchNextShare);
    if (view != null) {
      watchNextShareButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShare();
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Captured before super.unbind so the activity reference stays available for clearing the
    // fields below.
    T target = this.target;

    super.unbind();

    // Every field the constructor set is cleared, including optional ones that may already be
    // null.
    target.detailsContainer = null;
    target.videoDetailsBackgroundScreen = null;
    target.blackScreen = null;
    target.videoPlayerView = null;
    target.videoDisabled = null;
    target.fragmentContainer = null;
    target.animatedDetailsContainerTv = null;
    target.entireVideoPlayer = null;
    target.ivBlockedVideo = null;
    target.background = null;
    target.celebrityHeroImage = null;
    target.celebrityContainer = null;
    target.videoDisabledTopText = null;
    target.videoDisabledBottomText = null;
    target.playbackErrorTopText = null;
    target.playbackErrorBottomText = null;
    target.watchNextView = null;
    target.watchNextRailView = null;
    target.videoControlOverlay = null;
    target.videoScheduleTextView = null;
    target.progressBar = null;
    target.verizonSponsorshipContainer = null;
    target.sidebar = null;
    target.sidebarFragment = null;
    target.sidebarTitle = null;
    target.videoContainer = null;
    target.metadataContainer = null;
    target.leftGradientForeground = null;
    target.infoAndWatchMoreGuidance = null;

    // The constructor's required lookup guarantees this view was found, so its listener is removed
    // without a check.
    playbackErrorTopTextView.setOnClickListener(null);
    playbackErrorTopTextView = null;
    // Optional views are detached only if the constructor found and stored them.
    if (fullScreenButton != null) {
      fullScreenButton.setOnClickListener(null);
      fullScreenButton = null;
    }
    if (sidebarCloseButton != null) {
      sidebarCloseButton.setOnClickListener(null);
      sidebarCloseButton = null;
    }
    if (shareButton != null) {
      shareButton.setOnClickListener(null);
      shareButton = null;
    }
    if (watchNextShareButton != null) {
      watchNextShareButton.setOnClickListener(null);
      watchNextShareButton = null;
    }
  }
}

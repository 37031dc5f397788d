/*
 * Displays one video as a rail tile with artwork, titles, badge, progress and duration, and starts
 * playback when the tile is clicked. setVideo fills every view and registers the tile with the
 * ViewTracker. setPosition and setSeriesRailTitle supply the row, index and path that onClick
 * writes into its navigate event, so they should be set before the user can click. On TV, focus
 * changes highlight the title and progress bar, and a media play/pause key press starts autoplay.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ProfileFocusListener;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.util.ViewTracker;
import com.valsatec.go90.enterprise.video.PlaybackController;

import javax.inject.Inject;

public class SeasonRailItemView extends RatioRelativeLayout
        implements View.OnClickListener, ContentView<AbsVideo> {

    @Inject ImageLoader imageLoader;
    @Inject PlaybackController playbackController;
    @Inject FeatureFlags featureFlags;
    @BindView(R.id.ivItemBackground) ImageView background;
    @BindView(R.id.tvEpisodeTitle) TextView title;
    @BindView(R.id.tvRailTitle) TextView railTitle;
    /**
     * The views marked Nullable may be absent from a given layout, so setVideo and the focus setup
     * must tolerate null.
     */
    @Nullable @BindView(R.id.vcpbProgressPlay) ProgressDisplay videoCircleProgressBar;
    @Inject ViewTracker pidPresenter;
    @BindView(R.id.badgeTextView) BadgeTextView badgeTextView;
    @BindView(R.id.flPidContainer) FrameLayout pidContainer;
    @Nullable @BindView(R.id.horizontalProgressBar) VideoHorizontalProgressBar horizontalProgressBar;
    @Nullable @BindView(R.id.tvDuration) TextView duration;
    @Nullable @BindView(R.id.flPlayIcon) FrameLayout playIcon;

    @Inject AnalyticsConfig analyticsConfig;

    private AbsVideo video;
    /**
     * Row and index reported in click analytics; both stay 0 until setPosition is called.
     */
    private int positionRow;
    private int positionIndex;

    /**
     * Used as the path of the click analytics URI.
     */
    private String seriesRailTitle;

    public SeasonRailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonRailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeasonRailItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public void setContent(AbsVideo content) {
        setVideo(content);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);

            // The tile is its own click listener, so a click anywhere on it runs onClick.
            setOnClickListener(this);
            setupFocusHandling();
        }
    }

    /**
     * The video must be non-null, since every branch dereferences it. It is also held for onClick,
     * for key handling and for the focus listener's profile.
     */
    public void setVideo(AbsVideo video) {
        this.video = video;

        imageLoader
                .loadBackground(background, video.getMetadata())
                .execute();
        title.setText(video.getRailItemTitle());
        setRailTitle(video.getRailItemSubtitle());
        badgeTextView.setVideo(video);

        pidPresenter.track(pidContainer, video.getId());

        if (videoCircleProgressBar != null) {
            videoCircleProgressBar.setVideo(video);
        }

        if (horizontalProgressBar != null) {
            // The bar is shown only for started or completed videos. Hiding it with alpha 0 keeps
            // its layout space, so tiles stay aligned.
            if (video.getResumePointMillis() > 0 || video.isCompleted()) {
                horizontalProgressBar.setVideo(video);
                horizontalProgressBar.setAlpha(1.0f);
            } else {
                horizontalProgressBar.setAlpha(0f);
            }
        }

        if (duration != null) {
            // A zero duration hides the label rather than showing a formatted zero.
            if (video.getDurationMillis() == 0) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(TimeFormatter.formatDuration(video.getDurationMillis()));
            }
        }
    }

    public void setPosition(int row, int index) {
        this.positionRow = row;
        this.positionIndex = index;
    }

    public void setSeriesRailTitle(String title) {
        this.seriesRailTitle = title;
    }

    protected void setRailTitle(String subtitle) {
        railTitle.setText(subtitle);
    }

    /**
     * Returns the held video as a Profile, so callers see only the Profile type.
     */
    public Profile getVideo() {
        return video;
    }

    /**
     * Logs the navigate event and sets the click attribution before playback starts.
     */
    @Override
    public void onClick(View v) {
        String clickLabel = buildSeriesUri(video.getMetadata().getSeasonNumber(), video.getId(), video.getFollowProfileId(), positionRow, positionIndex);
        BIEventsIntentService.sendBIEvent("oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(clickLabel, buildViewAllUri("player", video.getId()), null, 0L, null));
        EventFactory.setAttributionId(EventFactory.NAVIGATION_CLICK);

        playbackController.play(video, this);
    }

    /**
     * The URI path is the series rail title followed by the video id. For example, rail title
     * "Drama", id "v1", follow id "f1", row 2 and index 4 give path Drama/v1 with
     * ?id=f1&row=2&index=4. String.valueOf turns a null follow id into "null".
     */
    private String buildSeriesUri(int seasonNumber, String id, String followId, int row, int index) {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("app")
                .authority("series")
                        .path(seriesRailTitle)
                        .appendPath(id)
                        .appendQueryParameter("id", String.valueOf(followId))
                        .appendQueryParameter("row", String.valueOf(row))
                        .appendQueryParameter("index", String.valueOf(index));

        return builder.toString();
    }

    /**
     * The given source becomes the authority; onClick passes "player". The schema's configured
     * parameters are appended afterwards.
     */
    private String buildViewAllUri(String source, String id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
                .authority(source)
                .appendQueryParameter("id", id);

        EventFactory.appendParameters(builder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        return builder.toString();
    }

    /**
     * Runs only on TV. The listener reads the video lazily, so it reflects whatever setVideo set
     * most recently; the highlight views and the indicator may be null when the layout lacks them.
     */
    private void setupFocusHandling() {
        if (featureFlags.isTv()) {
            ProfileFocusListener focusListener = new ProfileFocusListener(new ProfileFocusListener.ProfileProvider() {
                @Override public Profile getProfile() {
                    return video;
                }
            });

            focusListener.addHighlightViews(title, horizontalProgressBar);
            focusListener.setFocusIndicator(playIcon);
            setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * On TV, a play/pause key press starts autoplay for VIDEO or TITLE profiles. The event still
     * goes to super, so it is not consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (featureFlags.isTv()) {
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && (video.getProfileType() == ProfileType.VIDEO || video.getProfileType() == ProfileType.TITLE)) {
                playbackController.play(video, null, PlaybackController.PlaybackMode.AUTOPLAY);
            }
        }

        return super.dispatchKeyEvent(event);
    }
}

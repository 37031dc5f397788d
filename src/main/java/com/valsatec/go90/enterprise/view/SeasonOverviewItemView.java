/*
 * A grid tile that shows one video with its background image, badge, episode title, progress and
 * duration. After inflation it binds its child views, injects its services, registers itself as
 * its own click listener and, on TV builds, sets up focus highlighting. setContent or bindVideo
 * fills the views from a video, while setPosition and setGroupName supply the row, column and rail
 * name later written into analytics URIs. A click either opens the series screen or starts
 * playback in details mode, depending on switchToDetailsOnClick, and each path first queues a
 * navigate analytics event.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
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
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ProfileFocusListener;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.util.ViewTracker;
import com.valsatec.go90.enterprise.video.PlaybackController;

import javax.inject.Inject;

public class SeasonOverviewItemView extends RatioFrameLayout implements View.OnClickListener,
    ContentView<AbsVideo> {
    @BindView(R.id.ivBackground) ImageView background;
    @BindView(R.id.badgeTextView) BadgeTextView badgeTextView;
    @BindView(R.id.horizontalProgressBar) VideoHorizontalProgressBar horizontalProgressBar;
    @BindView(R.id.tvDuration) TextView duration;
    @BindView(R.id.tvTitle) TextView title;
    @BindView(R.id.flPlayIcon) FrameLayout playIcon;
    @BindView(R.id.vcpbProgressPlay) ProgressDisplay videoCircleProgressBar;

    @Inject AnalyticsConfig analyticsConfig;
    @Inject FeatureFlags featureFlags;
    @Inject ImageLoader imageLoader;
    @Inject PlaybackController playbackController;
    @Inject ViewTracker viewTracker;

    /**
     * The tile's place in the grid, set through setPosition and written into analytics URIs as the
     * row and index query parameters.
     */
    private int row;
    private int column;
    /**
     * The rail name, used as the path of the series URI and as the rail parameter of the
     * attribution URI.
     */
    private String groupName;
    /**
     * Starts true; switchToDetailsOnClick sets it false and nothing here sets it back.
     */
    private boolean navigateOnClick = true;
    /**
     * Set by bindVideo; the click, focus and key handlers read it without a null check.
     */
    private AbsVideo video;

    public SeasonOverviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonOverviewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeasonOverviewItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the bound video typed as a Profile, or null before bindVideo has run.
     */
    public Profile getAbsVideo() {
        return this.video;
    }

    @Override
    public void onClick(View v) {

        if (navigateOnClick) {
            Context context = getContext();
            String locationUri = buildFavoritesUri(video.getId(), row, column);
            String referringUri = ContextUtils.getPageName(context);
            // Ids that start with "title" or "series" add auto=true to the player URI; for
            // example, "series123" sets it and "episode5" does not.
            boolean autoPlay = (video.getId().startsWith("title") || video.getId().startsWith("series"));
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1", "navigate",
                EventFactory.createEvent(locationUri, buildPlayerUri(video.getId(), "player", autoPlay),
                    null, 0, null));

            // The referring page name and an attribution URI naming the rail are passed with the
            // intent to the series screen.
            context.startActivity(SeriesActivity.createIntent(context, video, locationUri, referringUri, buildAttributionUri(groupName)));
        } else {
            // Details mode logs a series URI that carries the follow profile id, and its player
            // URI never carries auto.
            String locationUri = buildSeriesUri(video.getId(), video.getFollowProfileId(), row, column);

            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                EventFactory.createEvent(locationUri, buildPlayerUri(video.getId(), "player", false),
                    null, 0, null));

            // Plays the video in UPDATE_DETAILS mode and passes this tile to the controller.
            playbackController.play(video, this, PlaybackController.PlaybackMode.UPDATE_DETAILS);
        }
    }

    public void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public int getColumn() {
        return this.column;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The index parameter receives the caller's column; String.valueOf turns a null series id into
     * the text "null" instead of dropping the parameter.
     */
    private String buildSeriesUri(String id, String seriesId, int row, int index) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
            .authority("series")
            .path(groupName)
            .appendPath(id)
            .appendQueryParameter("id", String.valueOf(seriesId))
            .appendQueryParameter("row", String.valueOf(row))
            .appendQueryParameter("index", String.valueOf(index));

        return builder.toString();
    }

    private String buildFavoritesUri(String id, int row, int column) {
        return new Uri.Builder()
            .scheme("app")
            .authority("favorites")
            .path(id)
            .appendQueryParameter("row", String.valueOf(row))
            .appendQueryParameter("index", String.valueOf(column))
            .toString();
    }

    /**
     * Builds an app URI with landingType as the authority and the id as a query parameter. It then
     * appends the analytics parameters configured for the UI event schema, and adds auto=true last
     * when autoPlay is set.
     */
    private String buildPlayerUri(String id, String landingType, boolean autoPlay) {
        Uri.Builder b =
            new Uri.Builder().scheme("app")
                .authority(landingType).appendQueryParameter("id", id);
        EventFactory.appendParameters(b, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        if (autoPlay) {
            b.appendQueryParameter("auto", "true");
        }

        return b.toString();
    }

    private String buildAttributionUri(String rail) {
        return new Uri.Builder().scheme("attribution")
            .authority("favorites")
            .appendQueryParameter("rail", rail)
            .toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            // Binding must come before setupFocusHandling, which hands title,
            // horizontalProgressBar and playIcon to the focus listener, and injection must come
            // before it too, because it reads featureFlags.
            ButterKnife.bind(this);

            Go90Application.getInstance().getComponent().inject(this);
            setOnClickListener(this);
            setupFocusHandling();
        }
    }

    @Override
    public void setContent(AbsVideo content) {
        // A null excludeTitle means the plain title fallback is never suppressed.
        bindVideo(content, null);
    }

    /**
     * When the season and episode text is empty, the video's plain title is shown instead, unless
     * that title equals excludeTitle.
     */
    public void bindVideo(AbsVideo item, String excludeTitle) {
        this.video = item;

        imageLoader.loadImage(this.background, this.video.getMetadata()).execute();
        this.badgeTextView.setVideo(this.video);
        this.title.setText(this.video.getSeasonEpisodeAndEpisodeTitle(getResources()));

        // This view, and the progress bar and duration below, use optional lookups in the view
        // binding and can be absent from a layout, hence the null checks.
        if (videoCircleProgressBar != null) {
            videoCircleProgressBar.setVideo(this.video);
        }

        if (TextUtils.isEmpty(this.title.getText())) {
            String videoTitle = this.video.getTitle();
            if (!TextUtils.equals(excludeTitle, videoTitle)) {
                this.title.setText(videoTitle);
            }
        }

        viewTracker.track(this, item.getId());

        if (horizontalProgressBar != null) {
            // A video with no resume point (0 or less) that is not completed hides the bar through
            // alpha, which keeps its layout space; a completed video with no resume point still
            // shows it.
            if (item.getResumePointMillis() <= 0 && !item.isCompleted()) {
                horizontalProgressBar.setAlpha(0.0f);
            } else {
                horizontalProgressBar.setVideo(item);
                horizontalProgressBar.setAlpha(1.0f);
            }
        }

        if (duration != null) {
            // Only exactly zero hides the label with GONE, which frees its space; any other value
            // is formatted by TimeFormatter.
            if (item.getDurationMillis() == 0) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(TimeFormatter.formatDuration(item.getDurationMillis()));
            }
        }
    }

    /**
     * A one-way switch: afterwards, clicks play the video in details mode instead of opening the
     * series screen.
     */
    public void switchToDetailsOnClick() {
        navigateOnClick = false;
    }

    /**
     * The provider returns the video field at the moment focus changes, so it follows later
     * rebinds of the same tile.
     */
    private void setupFocusHandling() {
        if (featureFlags.isTv()) {
            ProfileFocusListener focusListener = new ProfileFocusListener(new ProfileFocusListener.ProfileProvider() {
                @Override
                public Profile getProfile() {
                    return video;
                }
            });

            focusListener.addHighlightViews(title);
            focusListener.addHighlightViews(horizontalProgressBar);
            focusListener.setFocusIndicator(playIcon);

            setOnFocusChangeListener(focusListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The media play/pause key starts playback of playable items directly
        if (featureFlags.isTv() && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only VIDEO and TITLE profiles start playing, with no source view and in AUTOPLAY
            // mode; the event still goes to super in every case, so normal key handling continues.
            if (video.getProfileType() == ProfileType.VIDEO || video.getProfileType() == ProfileType.TITLE) {
                playbackController.play(video, null, PlaybackController.PlaybackMode.AUTOPLAY);
            }
        }

        return super.dispatchKeyEvent(event);
    }
}

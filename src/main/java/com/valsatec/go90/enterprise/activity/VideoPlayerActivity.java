/*
 * Runs a video player screen: a selected video goes from onVideoSelected through a playback URL
 * load or prefetch, and then through PlayCallback into playStream, which plays it in
 * videoPlayerView or casts it. The player view calls back through the PlaybackInitializer set in
 * setupPlayerCallbacks, and its initialize step runs loadVideoIntoPlayer once a video is set and
 * geoPermission reports enabled. Shared fields tie these paths together: the current video, its
 * playbackTracker, adBundle, scheduledVideo and pendingUrl. Callbacks for a video other than the
 * current one are dropped by comparing it with the current video. Separate handlers time the
 * delayed play start, live-status polling, hiding the details and hiding the guidance, while
 * mainHandler holds the air-time schedule. On TV, dispatchKeyEvent maps remote keys to seeking,
 * pausing and the details view; on other devices, orientation locks and a sidebar layout follow
 * rotation and the full-screen toggle.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.CastHelper;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.LiveStatusRepository;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.listener.ControlsListenerAdapter;
import com.valsatec.go90.enterprise.listener.OverlayVisibilityAdapter;
import com.valsatec.go90.enterprise.listener.PlaybackStateAdapter;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.model.Experiment;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.LiveStatus;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.Event;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.AdEvents;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.AspectRatioHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.LayoutUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.PlaybackTracker;
import com.valsatec.go90.enterprise.util.ViewTracker;
import com.valsatec.go90.enterprise.video.ClipController;
import com.valsatec.go90.enterprise.video.NflApiHandler;
import com.valsatec.go90.enterprise.video.PlayPermissionGate;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.video.PlaybackUrlLoader;
import com.valsatec.go90.enterprise.video.PlayerControls;
import com.valsatec.go90.enterprise.video.ScreenHelper;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;
import com.valsatec.go90.enterprise.view.CelebrityHeroImageLayout;
import com.valsatec.go90.enterprise.view.FavoriteView;
import com.valsatec.go90.enterprise.view.FontTextView;
import com.valsatec.go90.enterprise.view.LearnMoreButton;
import com.valsatec.go90.enterprise.view.RatioFrameLayout;
import com.valsatec.go90.enterprise.view.VideoControlOverlay;
import com.valsatec.go90.enterprise.view.VideoPlayerView;
import com.valsatec.go90.enterprise.view.VideoScheduleTextView;
import com.valsatec.go90.enterprise.view.WatchNextRailView;
import com.valsatec.go90.enterprise.view.WatchNextView;

import java.util.concurrent.TimeUnit;

/**
 * Abstract base for the video player screens. The layout is always activity_video_player, set in
 * onCreate through super.setContentView, because this class's own setContentView overloads throw.
 * Subclasses supply adjustOverlayLayout, onShareStarted and showSidebarComments.
 */
public abstract class VideoPlayerActivity
        extends BaseActivity
        implements View.OnSystemUiVisibilityChangeListener,
        Event.Listener<Boolean>,
        PlayerAttachable,
        PlaybackController.PlaybackListener,
        WatchNextView.WatchNextListener {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * Live status is requested again every 30 s by LiveStatusPoller until a status is stored on
     * the video's metadata.
     */
    private static final long LIVE_STATUS_POLL_MILLIS = TimeUnit.SECONDS.toMillis(30);
    /**
     * After showGuidance fades the guidance text in, it is faded out again after 3 s unless
     * another call restarts the timer.
     */
    private static final long HIDE_GUIDANCE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);
    /**
     * The TV details panel fades out 15 s after the last DPAD_DOWN press that went through
     * scheduleHideDetails.
     */
    private static final long DETAILS_HIDE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(15);
    /**
     * 60 s. A scheduled video's playback URL is fetched at a random moment inside the last minute
     * before air time; see schedulePrefetch.
     */
    private static final long MAX_PREFETCH_WINDOW_MILLIS = TimeUnit.MILLISECONDS.convert(
            60, TimeUnit.SECONDS);
    /**
     * Together with isLargeScreen and landscape orientation this selects the sidebar layout in
     * isSidebarLayout. It is recomputed on every configuration change and flipped by
     * toggleControlsExpanded.
     */
    protected boolean controlsExpanded = true;
    @BindView(R.id.rlAnimatedDetailsContainerTv)
    RelativeLayout animatedDetailsContainerTv; // Used when user moves down to see video details
    @BindView(R.id.ivBackground)
    ImageView background;
    @BindView(R.id.blackScreen)
    View blackScreen;
    @BindView(R.id.vgCelebContainer)
    ViewGroup celebrityContainer;
    @BindView(R.id.celebrityHeroImageLayout)
    CelebrityHeroImageLayout celebrityHeroImage;
    @BindView(R.id.videoControlOverlay)
    VideoControlOverlay videoControlOverlay;
    @BindView(R.id.watchNextRail)
    WatchNextRailView watchNextRailView;
    @BindView(R.id.llDetailsContainer)
    LinearLayout detailsContainer;
    @BindView(R.id.rflEntireVideoPlayer)
    RatioFrameLayout entireVideoPlayer;
    @BindView(R.id.flFragmentContainer)
    FrameLayout fragmentContainer;
    @BindView(R.id.tvInfoAndWatchMoreGuidance)
    FontTextView infoAndWatchMoreGuidance;
    @BindView(R.id.ivBlockedVideo)
    ImageView ivBlockedVideo;
    @BindView(R.id.flLeftGradientForeground)
    FrameLayout leftGradientForeground;
    @BindView(R.id.llMetadataContainer)
    LinearLayout metadataContainer;
    @BindView(R.id.tvPlaybackErrorBottomText)
    TextView playbackErrorBottomText;
    @BindView(R.id.tvPlaybackErrorTopText)
    TextView playbackErrorTopText;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.llSidebar)
    LinearLayout sidebar;
    @BindView(R.id.flSidebarFragment)
    FrameLayout sidebarFragment;
    @BindView(R.id.tvSidebarTitle)
    FontTextView sidebarTitle;
    @BindView(R.id.llVerizonSponsorshipContainer)
    LinearLayout verizonSponsorshipContainer;
    @BindView(R.id.flVideoContainer)
    FrameLayout videoContainer;
    @BindView(R.id.vDetailsScreen)
    View videoDetailsBackgroundScreen;
    @BindView(R.id.vgVideoDisabled)
    View videoDisabled;
    @BindView(R.id.tvVideoDisabledBottomText)
    TextView videoDisabledBottomText;
    @BindView(R.id.tvVideoDisabledTopText)
    TextView videoDisabledTopText;
    @BindView(R.id.videoPlayerView)
    VideoPlayerView videoPlayerView;
    @BindView(R.id.videoScheduleTextView)
    VideoScheduleTextView videoScheduleTextView;
    @BindView(R.id.watchNextView)
    WatchNextView watchNextView;
    @Inject @Named("overrideLatitude")
    FloatPreference latitudeStore;
    @Inject @Named("overrideLongitude")
    FloatPreference longitudeStore;
    protected Location location;
    @Inject
    ClipController clipController;
    /**
     * When no experiment is stored, warm prefetch counts as enabled (see isWarmPrefetchEnabled).
     */
    @Inject
    ObjectPreference<Experiment> warmPreplayExperiment;
    @Inject
    ObjectPreference<UserData> userDataPreference;
    @Inject
    LiveStatusRepository liveStatusRepository;
    @Inject
    AnalyticsConfig analyticsConfig;
    @Inject
    ViewTracker viewTracker;
    @Inject
    PlaybackController playbackController;
    @Inject
    PlayerControls playerControls;
    /**
     * Inflated on the first menu build that has no ad bundle, and reused by every later rebuild.
     */
    protected FavoriteView favoriteView;
    @Inject
    PlayPermissionGate playPermissionGate;
    @Inject
    ObjectPreference<GlobalSettings> appConfig;
    @Inject
    CastHelper castManager;
    @Inject
    GeoPermission geoPermission;
    @Inject
    ImageLoader imageLoader;
    @Inject
    Session userSession;
    /**
     * Set from resources when the views are bound: screens wide enough for the sidebar layout.
     */
    protected boolean isLargeScreen;
    private View decorView;
    private int sidePadding;
    private int controlsPadding;
    private boolean isTablet;
    private Animation sidebarAnimation;
    /**
     * Key code and time of the first ACTION_DOWN of the key being pressed. Auto-repeats of the
     * same key keep the earlier time, so the gap measures how long the key has been held.
     * ACTION_UP while the player is active sets the code back to -1.
     */
    private int lastKeyCode;
    private long lastKeyTime;
    /**
     * Set when the player asked to initialize before any video was set. The next onVideoSelected
     * then starts playback whatever its mode, and startVideo skips prepareForNewContent while it
     * stays set.
     */
    private boolean playDeferred;
    /**
     * True from launching the registration screen until the next onResume. It also keeps a second
     * registration screen from being launched in the meantime.
     */
    private boolean resumePlayPending;
    private ActionBar actionBar;
    private boolean paused;
    /**
     * Non-null while an ad bundle is active. It chooses the menu that onCreateOptionsMenu inflates
     * and sends seek keys to handleAdSeek instead of seeking the content.
     */
    private AdPod.AdBundle adBundle;
    /**
     * Created anew for each selected video. It holds the resume position and the live-point flag
     * read by playStream, the URL loader and LiveResumeController.
     */
    private PlaybackTracker playbackTracker;
    /**
     * Captured when request code 104 is started. onResume seeks back to it once and then clears
     * both fields.
     */
    private int savedPosition;
    private boolean restorePosition;
    protected AbsVideo video;
    /**
     * The future video whose prefetch timer has fired. URLs that arrive for it are held back
     * instead of streamed before air time.
     */
    private AbsVideo scheduledVideo;
    /**
     * A game URL that arrived for scheduledVideo. loadVideoIntoPlayer plays it once and then
     * clears it.
     */
    private String pendingUrl;
    private ScreenHelper screenHelper;
    /**
     * Each timer has its own handler, so removeCallbacksAndMessages(null) on one cancels only that
     * timer's work.
     */
    private final Handler playHandler = new Handler();
    private final Handler liveHandler = new Handler();
    private final Handler guidanceHandler = new Handler();
    private final Handler detailsHandler = new Handler();
    private final Runnable hideDetailsRunnable = new Runnable() {
        @Override
        public void run() {
            hideDetails();
        }
    };
    private final Runnable hideGuidanceRunnable = new Runnable() {
        @Override
        public void run() {
            hideGuidance();
        }
    };
    /**
     * Posted 300 ms after startPlayback. A new startPlayback clears the pending post first, so
     * calls made in quick succession end in a single play.
     */
    private final Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            videoPlayerView.play();
        }
    };
    private final PlayCallback playCallback = new PlayCallback();
    private final PlaybackUrlLoader playbackUrlLoader = new PlaybackUrlLoader();
    private final NflApiHandler nflApiHandler = new NflApiHandler(playCallback);
    private final LiveResumeController liveResumeController = new LiveResumeController();
    /**
     * Every change rebuilds the options menu, which switches between the player menu and the ad's
     * learn-more item.
     */
    private final AdEvents.Listener readyStateListener = new PlaybackStateAdapter() {
        @Override
        public void onAdBundleChanged(AdPod.AdBundle bundle, Player player) {
            adBundle = bundle;
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onAdBundleCleared() {
            adBundle = null;
            supportInvalidateOptionsMenu();
        }
    };
    /**
     * Keeps tracking and the orientation lock in step with the clip controls. Playing in landscape
     * collapses the sidebar (animated) and locks the current orientation; playing in portrait
     * locks to landscape. Pause and stop release the lock.
     */
    private final ClipController.ClipListener clipListener = new ControlsListenerAdapter() {
        @Override
        public void onControlsPlay() {
            pauseTracking();
            if (isLandscape()) {
                controlsExpanded = false;
                refreshLayout(true);
                lockCurrentOrientation();
            } else {
                lockOrientationForVideo();
            }
        }

        @Override
        public void onControlsPause() {
            resumeTracking();
            unlockOrientation();
        }

        @Override
        public void onControlsStop() {
            unlockOrientation();
        }
    };
    /**
     * Registered only on content players (see attachToPlayer), so ad players never trigger these
     * layout changes.
     */
    private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener() {
        @Override
        public void onPlayerPrepared(Player player) {
            // On TV the details panel fades out as soon as the player is prepared, before playback
            // actually starts.
            if (deviceHelper.isTv()) {
                FocusListeners.fadeOut(animatedDetailsContainerTv);
            }
        }

        @Override
        public void onPlayerStarted(Player player) {
            onPlaybackChanged(true);
            // On TV the full player replaces the details fragment, unless watch-next is on screen.
            if (deviceHelper.isTv() && !isWatchNextShown()) {
                entireVideoPlayer.setVisibility(View.VISIBLE);
                FocusListeners.fadeOut(animatedDetailsContainerTv);
                fragmentContainer.setVisibility(View.INVISIBLE);
                if (videoDetailsBackgroundScreen != null) {
                    videoDetailsBackgroundScreen.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPlayerCompleted(Player player) {
            onPlaybackChanged(false);
            // Completion also clears the ad bundle, so the menu goes back to the player menu.
            readyStateListener.onAdBundleCleared();
        }

        @Override
        public void onPlayerError(Player player, int what, int extra) {
            showUnableToPlayError();
        }
    };
    private PlayPermissionGate.OverlayVisibilityListener overlayVisibilityListener = new OverlayVisibilityAdapter() {
        @Override
        public void onBlockedHidden() {
            ivBlockedVideo.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBlockedShown() {
            // The blocked image and the disabled message are not shown together; showing the
            // blocked image hides the disabled view.
            ivBlockedVideo.setVisibility(View.VISIBLE);
            videoDisabled.setVisibility(View.GONE);
        }

        @Override
        public void onDisabledMessage(String title, String message) {
            showVideoDisabled(title, message);
        }

        @Override
        public void onStatusChanged() {
            if (currentState != expectedState) {
                refreshState();
            }
        }

        @Override
        public void onRegistrationRequired() {
            // The flag prevents a second registration screen from being stacked. onActivityResult
            // closes the player if registration returns anything other than RESULT_OK.
            if (!resumePlayPending) {
                Intent intent = new Intent(VideoPlayerActivity.this, NflRegistrationActivity.class);
                startActivityForResult(intent, 110);
                resumePlayPending = true;
            }
        }
    };
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            unlockOrientation();
        }
    };

    /**
     * The switch comes from the user data when a session email is set and the user flag is
     * present, and from the app config otherwise. A fetch time of -1 sends nothing.
     */
    private void sendPrePlayMetric(UpLynkPlay play) {
        UserData userData = userDataPreference.get();
        // The ternary binds more loosely than the && chain, so the whole chain is its condition.
        // For example, email set, user data present and flag false gives false even when the app
        // config enables the metric; with the email unset, only the app config decides.
        boolean prePlayMetricEnabled = !userSession.isEmailUnset() && userData != null
                && userData.isPrePlayMetricEventEnabled() != null
                ? userData.isPrePlayMetricEventEnabled().booleanValue()
                : appConfig.get() != null && appConfig.get().isPrePlayMetricEnabled();
        if (prePlayMetricEnabled && play.getTimeTookToFetchPrePlay() != -1L) {
            String event = EventFactory.createPrePlayEvent(video, play.getTimeTookToFetchPrePlay());
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.metric-MetricEvent-2.0.1",
                    "app.prePlayTime", event);
        }
    }

    /**
     * Picks one of three outcomes. Without a cast connection the URL plays locally from the
     * tracker's resume position. With a connection it is cast only when the gate allows both
     * casting and playback; otherwise the gate re-checks its permissions instead.
     */
    private void playStream(String url, String sid) {
        if (!CastHelper.isConnected()) {
            // The tracker's long resume position is narrowed to int milliseconds for playContent.
            int startPosition = (int) playbackTracker.getResumePositionMillis();
            if (deviceHelper.isTv()) {
                playbackUrlLoader.reportPlayback(video, url, sid);
            }
            videoPlayerView.playContent(url, video, startPosition);
        } else if (playPermissionGate.isCastAllowed() && playPermissionGate.isPlaybackAllowed()) {
            castManager.cast(video, url, playerControls);
        } else {
            Logger.info(TAG, "Video is not permitted to cast.");
            playPermissionGate.checkPermissions();
        }
        // Live-point videos drop their prefetched data after every start, whichever branch ran
        // above.
        if (video.shouldPlayFromLivePoint()) {
            video.clearPrefetchedData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_video_player);

        // The rail listens to the player view before injection runs. Injected fields such as
        // playPermissionGate are used only after the inject call below.
        videoPlayerView.addListener(watchNextRailView);

        Go90Application.getInstance().getComponent().inject(this);

        // The gate holds no video until onVideoSelected gives it one.
        playPermissionGate.setVideo(null);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if (!deviceHelper.isVerizonUser() && verizonSponsorshipContainer != null) {
            verizonSponsorshipContainer.setVisibility(View.GONE);
        }

        initLocationHelper();
        // Opening the player asks for the location; with it stored, a geo token is fetched.
        requestLocationPermission();

        watchNextView.setWatchNextListener(this);

        // These three registrations are undone in onDestroy.
        geoPermission.addListener(this);
        clipController.attach(clipListener, playerControls.getClipTarget());
        playPermissionGate.addOverlayListeners(overlayVisibilityListener);
        // Started in onStart and stopped in onStop. The clip listener pauses and resumes it around
        // playback.
        screenHelper = new ScreenHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        screenHelper.start();
    }

    @Override
    public void attachToPlayer(Player player) {
        // Only content players get the media and ad-bundle listeners. Attaching an ad player
        // clears any bundle instead, and every player gets the URL loader's ad listener.
        if (!AdUtils.isAdPlayer(player)) {
            player.addPlayerListeners(mediaPlayerListener);
            player.addAdListeners(readyStateListener);
        } else {
            readyStateListener.onAdBundleCleared();
        }
        player.addAdListeners(playbackUrlLoader.getAdListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending delayed play so the video cannot start after the screen is left.
        playHandler.removeCallbacksAndMessages(null);
        paused = true;
        // The live position is saved before resetPlayback, which clears the player's state.
        videoPlayerView.saveLivePosition();
        videoPlayerView.resetPlayback();
        // The gate and the playback listener are detached here and attached again in onResume, so
        // neither acts on a paused screen.
        playPermissionGate.detach(this);
        playbackController.removeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackController.addListener(this);
        clipController.setClipping(false);
        paused = false;
        // The player view is prepared afresh on every resume because onPause reset it.
        videoPlayerView.prepareForNewContent();
        // Set only by startActivityForResult with request code 104. The saved position is used
        // once and then cleared.
        if (restorePosition) {
            videoPlayerView.seekAndPlay(savedPosition);
            savedPosition = 0;
            restorePosition = false;
        }
        playPermissionGate.attach(this);
        // When coming back from registration, only a live or live-replay video restarts by itself;
        // either way the flag is cleared.
        if (resumePlayPending) {
            if (video != null && (video.isLiveInProgress() || video.isLiveReplayInProgress())) {
                startPlayback();
            }
            resumePlayPending = false;
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Before leaving for request code 104, the current position is saved for onResume and the
        // ad bundle is dropped so the menu is rebuilt without ad items.
        if (requestCode == 104) {
            savedPosition = videoPlayerView.getCurrentPosition();
            restorePosition = true;
            adBundle = null;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Three cases. With no ad, the player menu with favorite and cast items is shown. With an
        // ad that has click-throughs, only the learn-more item is shown. With an ad that has none,
        // the menu stays empty.
        if (adBundle == null) {
            inflater.inflate(R.menu.video_player, menu);
            if (favoriteView == null) {
                favoriteView = FavoriteView.inflateAnimated(this);
            }
            MenuItemCompat.setActionView(menu.findItem(R.id.favoriteViewMenuItem), favoriteView);
            bindFavoriteView(favoriteView);
            if (isCastSupported()) {
                castManager.addMenuItem(getMenuInflater(), menu);
            }
        } else if (!adBundle.getAdClicks().isEmpty()) {
            inflater.inflate(R.menu.learn_more, menu);
            LearnMoreButton learnMoreButton = (LearnMoreButton) menu.findItem(R.id.learnMoreMenuItem).getActionView();
            learnMoreButton.setAd(adBundle);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 117 ends clipping and passes the result to the controls. Code 110 is the
        // registration screen; any result other than RESULT_OK closes the player.
        if (requestCode == 117) {
            clipController.setClipping(false);
            playerControls.onClipResult(resultCode);
        } else if (requestCode == 110) {
            Logger.info(TAG, "Requested NFL registration, result = " + resultCode);
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    public boolean hasAdBundle() {
        return adBundle != null;
    }

    @Override
    public void onBackPressed() {
        // On TV with the player showing, back returns to the details screen instead of leaving.
        // While the video plays with watch-next showing, back only dismisses watch-next.
        if (isDetailsVisible()) {
            if (isWatchNextShown() && videoPlayerView.isVideoPlaying()) {
                FocusListeners.animateOut(watchNextView);
            } else {
                // Returns from the full player to the details screen. Playback is reset, the
                // details and the fragment are shown, and the player and watch-next are hidden.
                videoPlayerView.resetPlayback();
                if (videoDetailsBackgroundScreen != null) {
                    videoDetailsBackgroundScreen.setVisibility(View.INVISIBLE);
                }
                if (animatedDetailsContainerTv != null) {
                    animatedDetailsContainerTv.setVisibility(View.VISIBLE);
                }
                fragmentContainer.setVisibility(View.VISIBLE);
                entireVideoPlayer.setVisibility(View.GONE);
                watchNextView.setVisibility(View.INVISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the details and restarts the 15 s hide timer, so each call pushes the fade-out back.
     */
    private void scheduleHideDetails() {
        detailsHandler.removeCallbacksAndMessages(null);
        showDetails();
        detailsHandler.postDelayed(hideDetailsRunnable, DETAILS_HIDE_DELAY_MILLIS);
    }

    private void showDetails() {
        if (isDetailsVisible()) {
            detailsContainer.setVisibility(View.VISIBLE);
            FocusListeners.fadeIn(animatedDetailsContainerTv);
        }
    }

    private void hideDetails() {
        if (isDetailsVisible()) {
            FocusListeners.fadeOut(animatedDetailsContainerTv);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isHandled = false;
        Player player = MediaPlayerFactory.getCurrentPlayer();
        // Any key cancels a running autoplay countdown on the rail, even when the key is otherwise
        // unhandled.
        if (watchNextView.isRailCountingDown()) {
            watchNextView.cancelRailAutoplay();
        }
        // Remote handling applies only on TV with a current player; every other event goes
        // straight to the superclass.
        if (deviceHelper.isTv() && player != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The press time is recorded only when a different key goes down, so auto-repeat
                // does not reset it and isKeyLongPressed can measure the hold.
                if (lastKeyCode != keyCode) {
                    lastKeyTime = System.currentTimeMillis();
                    lastKeyCode = keyCode;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // UP first dismisses visible details; with no details showing it finishes
                        // playback.
                        if (animatedDetailsContainerTv != null && animatedDetailsContainerTv.getVisibility() == View.VISIBLE) {
                            hideDetails();
                        } else {
                            videoPlayerView.finishPlayback(false);
                        }
                        isHandled = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // With watch-next showing, DOWN hides it (updateVideoVisibility animates
                        // it out on TV) and, if the player is idle, focuses the play control.
                        // Otherwise it hides the guidance and shows the details for 15 s.
                        if (isWatchNextShown()) {
                            updateVideoVisibility();
                            if (isDetailsVisible() && !player.isActive()) {
                                videoControlOverlay.show();
                                videoControlOverlay.requestPlayFocus();
                            }
                        } else {
                            if (isGuidanceVisible()) {
                                hideGuidance();
                            }
                            scheduleHideDetails();
                        }
                        isHandled = true;
                        break;
                    default:
                        isHandled = handleDefaultKeyDown(player, event);
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && player.isActive()) {
                lastKeyCode = -1;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // While an ad bundle is active, left and right keys go to handleAdSeek and
                        // never seek the content.
                        if (hasAdBundle()) {
                            videoPlayerView.handleAdSeek();
                            isHandled = true;
                        } else if (!isWatchNextShown() && seekBackward(player)) {
                            isHandled = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (hasAdBundle()) {
                            videoPlayerView.handleAdSeek();
                            isHandled = true;
                        } else if (!isWatchNextShown() && seekForward(player)) {
                            isHandled = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // An unhandled event still reaches the superclass, which allows normal focus navigation,
        // for example in the watch-next rail.
        return isHandled || super.dispatchKeyEvent(event);
    }

    // Returns true when the key is consumed; otherwise the event still goes to the superclass.
    private boolean handleDefaultKeyDown(Player player, KeyEvent event) {
        boolean isHandled = false;
        int keyCode = event.getKeyCode();
        // With an active player the seek keys are consumed on press unless watch-next is visible.
        // The seek itself happens on release in dispatchKeyEvent, and an ad seek is also handled
        // here.
        if (player.isActive()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    videoPlayerView.toggleMenu();
                    isHandled = true;
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!watchNextView.isWatchNextVisible()) {
                        if (hasAdBundle()) {
                            videoPlayerView.handleAdSeek();
                        }
                        isHandled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (!isWatchNextShown()) {
                        handleSelect(player);
                        isHandled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    isHandled = true;
                    break;
                default:
                    break;
            }
        } else {
            // With an idle player, select or play-pause starts playback, but the key is not marked
            // handled, so the superclass still receives it.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    startPlayback();
                    break;
                default:
                    break;
            }
        }
        return isHandled;
    }

    /**
     * Returns false when the player is inactive or an ad is playing. Otherwise a paused player or
     * a key held over 300 ms skips by one step; a short press starts fast-forward.
     */
    private boolean seekForward(Player player) {
        if (player.isActive() && !hasAdBundle()) {
            if (isSeekOnTap(player)) {
                player.skipForward();
            } else {
                videoPlayerView.fastForward(true);
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean seekBackward(Player player) {
        if (player.isActive() && !hasAdBundle()) {
            if (isSeekOnTap(player)) {
                player.skipBackward();
            } else {
                videoPlayerView.rewind(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Toggles by state: a paused player resumes, an active one pauses, and an idle one starts
     * playback.
     */
    private void handleSelect(Player player) {
        if (player.isPaused()) {
            player.resume();
        } else if (player.isActive()) {
            videoPlayerView.pause();
            // The player is checked again right after the pause. Guidance shows once it is no
            // longer active and is hidden if it still is.
            if (deviceHelper.isTv()) {
                if (!player.isActive()) {
                    showGuidance();
                } else {
                    hideGuidance();
                }
            }
        } else {
            startPlayback();
        }
    }

    private void setCurrentVideo(AbsVideo video) {
        this.video = video;
        videoPlayerView.setVideo(video);
    }

    private boolean isSeekOnTap(Player player) {
        return player.isPaused() || isKeyLongPressed();
    }

    /**
     * Example: lastKeyTime is 1000 and the release comes at 1450. The 450 ms gap is over 300, so
     * the press counts as long and isSeekOnTap is true.
     */
    private boolean isKeyLongPressed() {
        return (System.currentTimeMillis() - lastKeyTime) > 300;
    }

    /**
     * PREFETCH only warms the playback URL. A request for the current video restarts it only on a
     * TV tap with a widget, or on autoplay when not already playing. A new video resets
     * player, ad, tracker, gate and position state, then either plays or prefetches.
     */
    @Override
    public void onVideoSelected(AbsVideo video, View widget, PlaybackController.PlaybackMode playbackMode) {
        if (playbackMode == PlaybackController.PlaybackMode.PREFETCH) {
            prefetchPlayback(video);
        } else if (video.equals(this.video)) {
            if ((deviceHelper.isTv() && widget != null) ||
                    (PlaybackController.PlaybackMode.AUTOPLAY.equals(playbackMode) && !videoPlayerView.isVideoPlaying())) {
                // Show the player right away for a TV tap or an autoplay request
                startPlayback();
            }
        } else {
            // Switching to a new video first resets analytics, the player, the ad bundle, the
            // tracker, the gate's video and the resume position, so nothing from the previous
            // video carries over.
            analyticsConfig.setStatus(AnalyticsConfig.Status.UNUSED);

            videoPlayerView.resetPlayback();
            setCurrentVideo(video);

            AbsVideo.Metadata metadata = video.getMetadata();
            adBundle = null;

            playbackTracker = video.createVideoData();
            playPermissionGate.setVideo(video);
            resetPlaybackPosition();

            supportInvalidateOptionsMenu();

            // Only videos without VOD metadata get a start point here: either the live point or
            // the video's own resume point. A VOD video keeps the 0 set just above.
            if (metadata.getVod() == null) {
                if (video.shouldPlayFromLivePoint()) {
                    playbackTracker.setPlayFromLivePoint(true);
                } else {
                    playbackTracker.setResumePositionMillis(video.getResumePointMillis());
                }
            }

            startVideo(video, metadata);

            // Permissions are checked after startVideo has prepared the views. Then playback
            // starts for autoplay or a deferred play; any other mode only prefetches the URL.
            playPermissionGate.checkPermissions();
            if (playDeferred || PlaybackController.PlaybackMode.AUTOPLAY.equals(playbackMode)) {
                startPlayback();
            } else {
                prefetchPlayback(video);
            }
        }
    }

    /**
     * Clears the deferred flag and schedules the actual play 300 ms later. On TV it also swaps the
     * details fragment for the full player with a black screen behind it.
     */
    private void startPlayback() {
        playDeferred = false;
        playHandler.removeCallbacksAndMessages(null);
        playHandler.postDelayed(startPlayRunnable, 300L);
        if (deviceHelper.isTv()) {
            entireVideoPlayer.setVisibility(View.VISIBLE);
            // Hide details container to show entire video player
            FocusListeners.fadeOut(animatedDetailsContainerTv);
            fragmentContainer.setVisibility(View.INVISIBLE);
            blackScreen.setVisibility(View.VISIBLE);
            if (videoDetailsBackgroundScreen != null) {
                videoDetailsBackgroundScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Subclasses may override to bind more state. The base version only gives the view the current
     * video, which can be null before any selection.
     */
    protected void bindFavoriteView(FavoriteView favoriteView) {
        favoriteView.setProfile(video);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the action bar subtitle. The main title area stays empty and is
        // shown only when updateActionBarTitle allows it.
        super.setTitle(null);
        if (actionBar != null) {
            actionBar.setSubtitle(title);
        }
        updateActionBarTitle();
    }

    /**
     * Events from geoPermission, registered in onCreate. Enabled hides playback errors. Disabled
     * stops playback only while it is playing.
     */
    @Override
    public void onStateChanged(Event<Boolean> event) {
        if (event.getValue()) {
            hidePlaybackErrors();
        } else if (videoPlayerView.isVideoPlaying()) {
            videoPlayerView.resetPlayback();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * From portrait, locks to landscape; otherwise holds the current orientation.
     */
    public void lockOrientationForVideo() {
        if (isPortrait()) {
            lockLandscape();
        } else {
            lockCurrentOrientation();
        }
    }

    /**
     * From portrait, holds the current orientation; from landscape, requests portrait.
     */
    public void unlockOrientationForVideo() {
        if (isPortrait()) {
            lockCurrentOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void hidePlaybackErrors() {
        playbackErrorTopText.setVisibility(View.GONE);
        playbackErrorBottomText.setVisibility(View.GONE);
    }

    protected void pauseTracking() {
        screenHelper.pause();
    }

    protected void resumeTracking() {
        screenHelper.resume();
    }

    /**
     * A resource id of 0 or less leaves that line hidden. For example, showPlaybackError(0,
     * R.string.watch_live_now) shows only the bottom text.
     */
    private void showPlaybackError(int topResId, int bottomResId) {
        setPlaybackErrorText(
                (topResId > 0 ? getString(topResId) : null),
                (bottomResId > 0 ? getString(bottomResId) : null));
    }

    private void setPlaybackErrorText(String top, String bottom) {
        if (top != null) {
            playbackErrorTopText.setText(top);
            playbackErrorTopText.setVisibility(View.VISIBLE);
        } else {
            playbackErrorTopText.setVisibility(View.GONE);
        }
        if (bottom != null) {
            playbackErrorBottomText.setText(bottom);
            playbackErrorBottomText.setVisibility(View.VISIBLE);
        } else {
            playbackErrorBottomText.setVisibility(View.GONE);
        }
    }

    protected void showUnableToPlayError() {
        showPlaybackError(R.string.we_are_unable_to_play, R.string.try_again_);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Installs the player initializer and reads the size resources before applyLayoutMode
        // below, because the layout choice depends on isLargeScreen, isTablet and the paddings.
        setupPlayerCallbacks();
        Resources resources = getResources();
        sidePadding = ContextUtils.getSidePadding(resources);
        controlsPadding = ContextUtils.getControlsPadding(resources);
        isTablet = ContextUtils.isTablet(resources);
        isLargeScreen = resources.getBoolean(R.bool.isLargeScreen);
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(this);
        applyLayoutMode();

        // The foreground is cast to GradientDrawable. The three evenly spaced stops keep the
        // background color solid over the first half, then fade it to transparent over the second
        // half.
        if (leftGradientForeground != null) {
            int backgroundColor = themeHelper.resolveColor(this, R.attr.backgroundColor);
            int transparentColor = ContextCompat.getColor(this, R.color.transparent);
            ((GradientDrawable) leftGradientForeground.getForeground()).setColors(new int[]{backgroundColor, backgroundColor, transparentColor});
        }
    }

    @Override
    protected boolean shouldLockOrientation() {
        return false;
    }

    @Override
    public void onSessionExpired() {
        // After a session expires, playback restarts from scratch: the player is reset, the gate
        // re-checks access and the current video is loaded again.
        videoPlayerView.resetPlayback();
        playPermissionGate.checkPermissions();
        loadVideoIntoPlayer();
        super.onSessionExpired();
    }

    @Override
    public void onSessionEnd() {
        playPermissionGate.checkPermissions();
        videoControlOverlay.reset();
        super.onSessionEnd();
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isWarmPrefetchEnabled() {
        Experiment experiment = warmPreplayExperiment.get();
        boolean warmPrefetchEnabled = experiment == null || experiment.isWarmPreplayEnabled();
        Logger.debug(TAG, "Warm prefetch enabled: " + warmPrefetchEnabled);
        return warmPrefetchEnabled;
    }

    /**
     * Does nothing when valid data or a fetch already exists. Videos for which isNfl() is true,
     * and the case where the experiment disables warm prefetch, are skipped, and in both the
     * prefetching flag is set to false.
     */
    private void prefetchPlayback(final AbsVideo video) {
        if (video != null && !video.hasValidPrefetchedData() && !video.isPrefetching()) {
            boolean prefetching = false;
            if (!video.isNfl() && isWarmPrefetchEnabled()) {
                prefetching = true;
                playbackUrlLoader.load(video.createVideoData(), video,
                        new PlaybackUrlLoader.Callback() {
                            @Override
                            public void onError(Exception error, int responseCode, String responseBody) {
                                video.setPrefetching(false);
                                Logger.warn(TAG, "Failed to prefetch playback URL", error);
                                // An error is passed to playCallback only when a play was
                                // requested while prefetching and the video is still the current
                                // one. Otherwise it is only logged.
                                if (video.isPlayRequested() && video.equals(VideoPlayerActivity.this.video)) {
                                    video.setPlayRequested(false);
                                    playCallback.onError(error, responseCode, responseBody);
                                }
                            }

                            @Override
                            public void onPlaybackUrl(UpLynkPlay result, AbsVideo video) {
                                video.setPrefetching(false);
                                Logger.info(TAG, "Prefetched playback URL.");
                                sendPrePlayMetric(result);
                                // A play requested during the prefetch is served by the arriving
                                // URL. playCallback.onPlaybackUrl still drops it if the video is
                                // no longer current.
                                if (video.isPlayRequested()) {
                                    Logger.info(TAG, "Prefetched URL has arrived");
                                    playCallback.onPlaybackUrl(result, video);
                                }
                            }
                        });
            }
            // Set after load is called, with the value true only when a fetch was started.
            video.setPrefetching(prefetching);
        }
    }

    /**
     * Tries sources in order: a held game URL for the scheduled video, then the ad-parameter
     * request for videos where isNfl() is true, then valid prefetched data. If a prefetch is still
     * running, play is only flagged so its callback plays; otherwise a new URL load starts.
     */
    private void loadVideoIntoPlayer() {
        if (video != null) {
            playerControls.setVideo(video);
            if (!TextUtils.isEmpty(pendingUrl) && video.equals(scheduledVideo)) {
                playCallback.onGameUrl(pendingUrl);
                pendingUrl = null;
            } else if (video.isNfl()) {
                nflApiHandler.requestAdParams(video);
            } else if (video.hasValidPrefetchedData()) {
                videoPlayerView.setVideo(video);
                videoPlayerView.updateLiveResumeState();
                UpLynkPlay upLynkPlay = video.getPreFetchedPlaybackData();
                playStream(upLynkPlay.getPlayURL(), upLynkPlay.getSid());
            } else {
                videoPlayerView.setVideo(video);
                videoPlayerView.updateLiveResumeState();
                // Marks the request so the prefetch callback plays the URL when it arrives,
                // instead of starting a second load.
                if (video.isPrefetching()) {
                    video.setPlayRequested(true);
                } else {
                    playbackUrlLoader.load(playbackTracker, video, playCallback);
                }
            }
            hidePlaybackErrors();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops live polling and undoes the registrations made in onCreate.
        videoPlayerView.release();
        liveHandler.removeCallbacksAndMessages(null);
        geoPermission.removeListener(this);
        playPermissionGate.release();
        clipController.detach();
        playbackController.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A pending unlock from an earlier rotation is cancelled before the state is recomputed.
        mainHandler.removeCallbacks(unlockRunnable);

        // Controls are expanded only in landscape when not playing and not clipping.
        controlsExpanded = isLandscape()
                && !videoPlayerView.isVideoPlaying()
                && !videoPlayerView.isClipping();

        // Example: a large screen rotated to landscape while nothing plays gives controlsExpanded
        // true, shows the sidebar layout, and frees the orientation 5 s later.
        if (isLargeScreen && controlsExpanded) {
            mainHandler.postDelayed(unlockRunnable, 5000);
        }
        refreshLayout(false);
        applyLayoutMode();

        playerControls.setPortrait(isPortrait());
    }

    @Override
    public void setContentView(int layoutResId) {
        throw new RuntimeException("Subclasses must provide a layout via getSubLayoutResId()");
    }

    @Override
    public void setContentView(View view) {
        throw new RuntimeException("Subclasses must provide a layout via getSubLayoutResId()");
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("Subclasses must provide a layout via getSubLayoutResId()");
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // When the system bars come back in full-screen landscape without the sidebar, the player
        // controls are shown as well.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE
                && isLandscape()
                && !isSidebarLayout()) {
            showControlsOverlay();
        }
    }

    @OnClick({R.id.flVideoContainer, R.id.videoControlOverlay})
    @Optional
    public void onFullScreenButton() {
        // On a large landscape screen the button toggles the sidebar, freeing the orientation when
        // expanded and locking it when collapsed. Elsewhere it rotates: portrait locks to
        // landscape, landscape requests portrait.
        if (isLargeScreen && isLandscape()) {
            toggleControlsExpanded();
            if (controlsExpanded) {
                unlockOrientation();
            } else {
                lockOrientationForVideo();
            }
        } else {
            if (isPortrait()) {
                lockOrientationForVideo();
            } else {
                unlockOrientationForVideo();
            }
            screenHelper.onFullScreenToggled();
        }
    }

    @Optional
    @OnClick({R.id.tvShare, R.id.watchNextShare})
    public void onShare() {
        // Clipping starts once. Repeated taps while clipping do nothing, and onActivityResult with
        // code 117 ends it.
        if (!clipController.isClipping()) {
            clipController.setClipping(true); // Clipping
            videoPlayerView.loadVideo(video);
            onShareStarted();
        }
    }

    @Override
    public void onDismissed() {
        // After watch-next is dismissed, a playing video shows its controls. Otherwise the current
        // video is reset to its pre-play state.
        updateVideoVisibility();
        if (videoPlayerView.isVideoPlaying()) {
            videoPlayerView.showControls();
        } else if (video != null) {
            startVideo(video, video.getMetadata());
        }
    }

    /**
     * Only the current tracker is touched, so this needs a video to have been selected first.
     */
    private void resetPlaybackPosition() {
        playbackTracker.setResumePositionMillis(0L);
    }

    protected void onControlsHidden() {
        // no-op.
    }

    /**
     * Told when content playback starts (true) or ends (false).
     */
    protected void onPlaybackChanged(boolean active) {
    }

    /**
     * Redraws the player controls for the current video; request also moves the focus to play.
     */
    protected void refreshControls(boolean request) {
        videoControlOverlay.refreshControls();
        if (request) {
            videoControlOverlay.requestPlayFocus();
        }
    }

    protected void restoreSystemUi() {
        applyLayoutMode();
        // The bars are hidden again only in full-screen landscape without the sidebar, matching
        // the non-busy branch of applyLayoutMode.
        if (isLandscape() && !isSidebarLayout()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Busy means controls or watch-next are on screen. applyLayoutMode then keeps the layout
     * full-screen without hiding the system bars.
     */
    protected boolean isPlayerBusy() {
        return videoPlayerView.areControlsShowing()
                || isWatchNextShown();
    }

    protected void showControlsOverlay() {
        videoPlayerView.showControls();
    }

    /**
     * Puts the screen into the pre-play state for a video: clears errors, sets up the schedule,
     * loads the background, updates the progress, tracking, watch-next and menu, and starts live
     * polling if needed.
     */
    private void startVideo(AbsVideo video, AbsVideo.Metadata metadata) {
        hidePlaybackErrors();
        prepareVideoSchedule(video);
        imageLoader
                .loadBackground(background, metadata)
                .placeholder(0)
                .execute();

        // Skipped while a play is deferred, so the player view is not prepared again before the
        // pending play runs.
        if (!playDeferred) {
            videoPlayerView.prepareForNewContent();
        }

        videoPlayerView.updateProgressIndicators(video);
        viewTracker.track(videoPlayerView, video.getId());
        watchNextView.setVideo(video);
        supportInvalidateOptionsMenu();
        updateVideoVisibility();

        // Cancels the previous video's poller, so at most one LiveStatusPoller runs at a time.
        liveHandler.removeCallbacksAndMessages(null);
        if (video.shouldCheckLiveStatus()) {
            liveHandler.post(new LiveStatusPoller(video));
        }

        // A live or live-replay video shows a one-line prompt in the bottom error text.
        if (video.isLiveInProgress()) {
            showPlaybackError(0, R.string.watch_live_now);
        } else if (video.isLiveReplayInProgress()) {
            showPlaybackError(0, R.string.watch_replay_now);
        }

        refreshLayout(false);
    }

    private void pollLiveStatus(final AbsVideo video) {
        // Polls asynchronously. The result is stored on the video's metadata, and the poller stops
        // once it sees a non-null status.
        liveStatusRepository.getLiveStatus(video).onSuccess(new bolts.Continuation<LiveStatus, Object>() {
            @Override
            public Object then(final bolts.Task<LiveStatus> task) throws Exception {
                video.getMetadata().setLiveStatus(task.getResult());
                return null;
            }
        });
    }

    private void prepareVideoSchedule(final AbsVideo video) {
        scheduledVideo = null;
        // Clears every pending callback on mainHandler, including the previous video's prefetch
        // and air-time play. This also drops a pending unlockRunnable.
        mainHandler.removeCallbacksAndMessages(null);
        if (video.isPlayableInFuture()) {
            schedulePrefetch(video);
            videoScheduleTextView.setVideo(video);
        } else {
            videoScheduleTextView.hide();
        }
    }

    private void schedulePrefetch(final AbsVideo scheduled) {
        // Milliseconds until air time. It can be zero or negative, in which case no prefetch is
        // scheduled but the play post below is still made.
        long delay = scheduled.getMetadata().getAirDateMillis() - System.currentTimeMillis();
        if (delay > 0) {
            long prefetchDelay = 0;
            // Example: air time 300 000 ms away gives a prefetch between 240 000 and 300 000 ms
            // from now. A delay of 60 000 ms or less prefetches at once.
            if (delay > MAX_PREFETCH_WINDOW_MILLIS) {
                prefetchDelay = delay - MAX_PREFETCH_WINDOW_MILLIS
                        + (long) (Math.random() * MAX_PREFETCH_WINDOW_MILLIS);
            }
            Logger.info(TAG, "Will prefetch playback URL in " + prefetchDelay + "ms.");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer checks that the scheduled video is still current before fetching,
                    // and marks it as scheduledVideo so its URL is held rather than played.
                    if (scheduled.equals(video)) {
                        scheduledVideo = scheduled;
                        if (scheduled.isNfl()) {
                            nflApiHandler.requestAdParams(scheduled);
                        } else {
                            playbackUrlLoader.load(scheduled.createVideoData(), scheduled, playCallback);
                        }
                    }
                }
            }, prefetchDelay);
        }
        // At air time the gate is re-checked, the schedule text is hidden and the player is told
        // to play.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playPermissionGate.checkPermissions();
                hidePlaybackErrors();
                videoScheduleTextView.hide();
                videoPlayerView.play();
            }
        }, delay);
        playPermissionGate.checkPermissions();
    }

    private void applyLayoutMode() {
        // Portrait, TV and sidebar layouts keep the system bars visible with no padding. Non-busy
        // landscape goes fully immersive and hides the fragment. Busy landscape keeps the
        // navigation bar and asks the subclass to adjust the overlay.
        if (isPortrait()
                || deviceHelper.isTv()
                || isSidebarLayout()) {
            if (isSidebarLayout()) {
                entireVideoPlayer.setFixedSide(AspectRatioHelper.FIXED_SIDE_WIDTH);
            }
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (!deviceHelper.isTv()) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            LayoutUtils.setHorizontalPadding(0, toolbar, watchNextView.getCloseX(), sidebar);
            setControlsPadding(0);
        } else if (!isPlayerBusy()) {
            entireVideoPlayer.setFixedSide(AspectRatioHelper.FIXED_SIDE_FIT);
            LayoutUtils.setHorizontalPadding(sidePadding, toolbar, watchNextView.getCloseX());
            setControlsPadding(controlsPadding);
            if (!deviceHelper.isTv()) {
                fragmentContainer.setVisibility(View.GONE);
            }
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            entireVideoPlayer.setFixedSide(AspectRatioHelper.FIXED_SIDE_FIT);
            LayoutUtils.setHorizontalPadding(sidePadding, toolbar, watchNextView.getCloseX());
            setControlsPadding(controlsPadding);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            adjustOverlayLayout();
        }

        videoPlayerView.updateShareVisibility();
        updateActionBarTitle();
    }

    private void setControlsPadding(int padding) {
        int paddingRight = 0;
        int paddingBottom = 0;
        // Example: a tablet that is not a large screen pads on the right, a large-screen tablet
        // pads at the bottom, and a phone gets 0 on both sides.
        if (isTablet && !isLargeScreen) {
            paddingRight = padding;
        }
        if (isTablet && isLargeScreen) {
            paddingBottom = padding;
        }

        videoControlOverlay.setPadding(videoControlOverlay.getPaddingLeft(),
                videoControlOverlay.getPaddingTop(),
                paddingRight,
                paddingBottom);
    }

    @Override
    protected boolean isCastSupported() {
        return true;
    }

    private void updateVideoVisibility() {
        // When the gate refuses playback, the player is made INVISIBLE rather than GONE, so it
        // keeps its place in the layout.
        videoPlayerView.setVisibility(playPermissionGate.isPlaybackAllowed() ? View.VISIBLE : View.INVISIBLE);
        // Watch-next is animated out on TV with the player showing; otherwise it is hidden at
        // once.
        if (isDetailsVisible()) {
            FocusListeners.animateOut(watchNextView);
        } else {
            watchNextView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateActionBarTitle() {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(
                    isLandscape() && !isSidebarLayout());
        }
    }

    private void setupPlayerCallbacks() {
        videoPlayerView.attachMediaControlListener();
        videoPlayerView.setPlayerInitializer(new VideoPlayerView.PlaybackInitializer() {
            @Override
            public void initialize() {
                Logger.debug(TAG, "initializePlayer");
                // Without a video the play is deferred until the next onVideoSelected. Without geo
                // permission an error is shown instead of loading.
                if (video == null) {
                    Logger.error(TAG, "Video not set on player");
                    playDeferred = true;
                } else if (!geoPermission.isEnabled()) {
                    showUnableToPlayError();
                    videoPlayerView.showGeoBlockedError(video);
                } else {
                    loadVideoIntoPlayer();
                }
            }

            @Override
            public void onPlaybackFinished(boolean hasNext) {
                // At the end of playback watch-next appears (animated on TV), the rail shows if
                // there is a next video, and the rail's autoplay pick is prefetched.
                if (deviceHelper.isTv()) {
                    FocusListeners.animateIn(watchNextView);
                } else {
                    watchNextView.setVisibility(View.VISIBLE);
                }
                if (hasNext) {
                    watchNextView.showRail();
                }
                videoPlayerView.hideControls();

                AbsVideo autoPlayVideo = watchNextRailView.getAutoPlayVideo();
                if (autoPlayVideo != null) {
                    prefetchPlayback(autoPlayVideo);
                }
            }

            @Override
            public void initializeAt(int pos) {
                // The prefetched data is dropped so the reload goes through a URL load started
                // from pos instead of the stored stream.
                video.clearPrefetchedData();
                playbackTracker.setResumePositionMillis(pos);
                initialize();
            }

            @Override
            public void onReadyChanged(boolean completed) {
                // The resume position always goes back to 0. A completed run returns to the
                // pre-play screen unless watch-next is showing, and the details timer is
                // cancelled.
                resetPlaybackPosition();
                if (completed && video != null && !isWatchNextShown()) {
                    startVideo(video, video.getMetadata());
                }
                detailsHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onRestoreSystemUi() {
                restoreSystemUi();
            }

            @Override
            public void onControlsHidden() {
                VideoPlayerActivity.this.onControlsHidden();
            }

            /**
             * The controls gave up their lock: the orientation is free again.
             */
            @Override
            public void onUnlock() {
                unlockOrientation();
            }

            /**
             * The overlay's second action besides play and pause: the full-screen toggle.
             */
            @Override
            public void handleSecondaryAction() {
                onFullScreenButton();
            }

            @Override
            public AbsVideo getVideo() {
                return video;
            }

            @Override
            public void onContentEnded() {
                // The rail is shown again only if its countdown is not already running, which
                // keeps an autoplay countdown going.
                if (!watchNextView.isRailCountingDown()) {
                    watchNextView.showRail();
                }
            }
        });
    }

    public boolean isWatchNextShown() {
        return watchNextView.isWatchNextVisible();
    }

    protected void showVideoDisabled(String topMessage, String bottomMessage) {
        videoDisabled.setVisibility(View.VISIBLE);
        videoDisabledTopText.setText(topMessage);
        videoDisabledBottomText.setText(bottomMessage);
    }

    @OnClick(R.id.tvPlaybackErrorTopText)
    public void onErrorTextClicked() {
        // Opens this app's system settings page only when the disabled-video top text reads the
        // enable-location string.
        if (videoDisabledTopText.getText().equals(
                getString(R.string.enable_location_short))) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    public PlaybackTracker getPlaybackTracker() {
        return playbackTracker;
    }

    /**
     * Where the next load of the current live or live-replay video starts; the player view sets
     * it before each play.
     */
    public LiveResumeController getLiveResumeController() {
        return liveResumeController;
    }

    /**
     * Only TV uses this details mode, and it is active while the full player is visible.
     */
    protected boolean isDetailsVisible() {
        return deviceHelper.isTv()
                && entireVideoPlayer.getVisibility() == View.VISIBLE;
    }

    /**
     * With the sidebar layout it shows the sidebar; on other large-screen states it hides it.
     * Small screens are left alone.
     */
    protected void refreshLayout(boolean animated) {
        if (isSidebarLayout()) {
            updateSidebarState(animated);
        } else if (isLargeScreen) {
            updateSidebarLayout(animated);
        }
    }

    protected boolean isSidebarLayout() {
        return isLargeScreen && isLandscape() && controlsExpanded;
    }

    protected void updateSidebarLayout(boolean animated) {
        if (animated) {
            animateSidebarOut();
        } else {
            hideSidebarLayout();
        }
    }

    private void hideSidebarLayout() {
        if (sidebar != null && videoContainer != null && metadataContainer != null) {
            // Clearing sidebarAnimation makes any running sidebar animation stop writing weights.
            sidebarAnimation = null;
            sidebar.setVisibility(View.GONE);
            LinearLayout.LayoutParams sidebarParams = (LinearLayout.LayoutParams) sidebar.getLayoutParams();
            LinearLayout.LayoutParams metadataParams = (LinearLayout.LayoutParams) this.metadataContainer.getLayoutParams();
            metadataParams.weight = 0;
            sidebarParams.weight = 0;
            sidebar.setLayoutParams(sidebarParams);
            this.metadataContainer.setLayoutParams(metadataParams);
            sidebar.requestLayout();
            this.metadataContainer.requestLayout();

            // Zero weights and WRAP_CONTENT give the space back to the player, which keeps its
            // aspect ratio.
            entireVideoPlayer.setRatioPolicy(AspectRatioHelper.RATIO_POLICY_KEEP);
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            videoParams.weight = 0;
            videoParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            videoContainer.setLayoutParams(videoParams);
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) metadataContainer.getLayoutParams();
            containerParams.weight = 0;
            containerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            metadataContainer.setLayoutParams(containerParams);
        }
    }

    protected void updateSidebarState(boolean animated) {
        // The subclass fills the sidebar before it becomes visible.
        showSidebarComments();
        if (animated) {
            animateSidebarIn();
        } else {
            showSidebarLayout();
        }
    }

    private void showSidebarLayout() {
        if (sidebar != null && videoContainer != null && metadataContainer != null) {
            sidebarAnimation = null;
            sidebar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams sidebarParams = (LinearLayout.LayoutParams) sidebar.getLayoutParams();
            LinearLayout.LayoutParams metadataParams = (LinearLayout.LayoutParams) this.metadataContainer.getLayoutParams();
            metadataParams.weight = 1;
            sidebarParams.weight = 1;
            sidebar.setLayoutParams(sidebarParams);
            this.metadataContainer.setLayoutParams(metadataParams);
            sidebar.requestLayout();
            this.metadataContainer.requestLayout();

            // Weights of 1 with zero heights split the space by weight, and the NONE ratio policy
            // lets the player fill its share.
            entireVideoPlayer.setRatioPolicy(AspectRatioHelper.RATIO_POLICY_NONE);
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            videoParams.weight = 1;
            videoParams.height = 0;
            videoContainer.setLayoutParams(videoParams);
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) metadataContainer.getLayoutParams();
            containerParams.weight = 1;
            containerParams.height = 0;
            metadataContainer.setLayoutParams(containerParams);
        }
    }

    protected void toggleControlsExpanded() {
        // Flips the flag and applies it with animation right away; isSidebarLayout reads the new
        // value.
        controlsExpanded = !controlsExpanded;
        refreshLayout(true);
        updateActionBarTitle();
    }

    public void animateSidebarIn() {
        if (sidebar != null && metadataContainer != null) {
            final LinearLayout.LayoutParams sidebarParams = (LinearLayout.LayoutParams) sidebar.getLayoutParams();
            final LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) metadataContainer.getLayoutParams();
            sidebar.setVisibility(View.VISIBLE);
            sidebarAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Only the latest animation writes weights; an older one is ignored once
                    // sidebarAnimation is replaced or cleared. At interpolated time 0.5 both
                    // weights are 0.5.
                    if (sidebarAnimation == this) {
                        sidebarParams.weight = containerParams.weight = interpolatedTime;
                        sidebar.requestLayout();
                        metadataContainer.requestLayout();

                        // At the end the full sidebar layout is applied, which also resets the
                        // video and metadata container parameters.
                        if (interpolatedTime == 1) {
                            showSidebarLayout();
                        }
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            sidebarAnimation.setDuration(400L);
            sidebar.startAnimation(sidebarAnimation);
        }
    }

    public void animateSidebarOut() {
        if (sidebar != null && metadataContainer != null) {
            final LinearLayout.LayoutParams sidebarParams = (LinearLayout.LayoutParams) sidebar.getLayoutParams();
            final LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) metadataContainer.getLayoutParams();
            sidebarAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (sidebarAnimation == this) {
                        // Mirror of animateSidebarIn: the weights run from 1 down to 0, and the
                        // final frame applies hideSidebarLayout.
                        sidebarParams.weight = containerParams.weight = 1 - interpolatedTime;
                        sidebar.requestLayout();
                        metadataContainer.requestLayout();

                        if (interpolatedTime == 1) {
                            hideSidebarLayout();
                        }
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            sidebarAnimation.setDuration(400L);
            sidebar.startAnimation(sidebarAnimation);
        }
    }

    /**
     * Restarts the 3 s timer, so repeated calls keep the guidance up.
     */
    private void showGuidance() {
        guidanceHandler.removeCallbacksAndMessages(null);
        FocusListeners.fadeIn(infoAndWatchMoreGuidance);
        guidanceHandler.postDelayed(hideGuidanceRunnable, HIDE_GUIDANCE_DELAY_MILLIS);
    }

    private void hideGuidance() {
        guidanceHandler.removeCallbacksAndMessages(null);
        FocusListeners.fadeOut(infoAndWatchMoreGuidance);
    }

    private boolean isGuidanceVisible() {
        // Treats a missing guidance view as hidden.
        return infoAndWatchMoreGuidance != null
                && infoAndWatchMoreGuidance.getVisibility() == View.VISIBLE;
    }

    /**
     * Called by applyLayoutMode for landscape while the player is busy, after the paddings and
     * system bar flags are set.
     */
    protected abstract void adjustOverlayLayout();

    /**
     * Called by onShare after clipping has started and the video has been loaded for it.
     */
    protected abstract void onShareStarted();

    /**
     * Called by updateSidebarState each time the sidebar layout is applied or animated in.
     */
    protected abstract void showSidebarComments();

    /**
     * Re-posts itself every 30 s while its video is still the current one, still needs checking
     * and has no status yet. Any of these failing ends the chain.
     */
    private class LiveStatusPoller implements Runnable {
        private AbsVideo video;

        public LiveStatusPoller(AbsVideo video) {
            this.video = video;
        }

        @Override
        public void run() {
            if (video.equals(VideoPlayerActivity.this.video) && video.shouldCheckLiveStatus()
                    && video.getMetadata().getLiveStatus() == null) {
                pollLiveStatus(video);
                liveHandler.postDelayed(this, LIVE_STATUS_POLL_MILLIS);
            }
        }
    }

    /**
     * Sets the start of the next playback URL load on the current video's tracker, which
     * loadVideoIntoPlayer hands to the loader. Without a current video there is nothing to set.
     */
    public class LiveResumeController {

        /**
         * With true the stream starts at the live point, ignoring the resume position.
         */
        public void resumeFromLivePoint(boolean fromLivePoint) {
            if (playbackTracker != null) {
                playbackTracker.setPlayFromLivePoint(fromLivePoint);
            }
        }

        /**
         * The stream starts at positionMillis instead of the live point.
         */
        public void resumeFrom(int positionMillis) {
            if (playbackTracker != null) {
                playbackTracker.setPlayFromLivePoint(false);
                playbackTracker.setResumePositionMillis(positionMillis);
            }
        }
    }

    /**
     * Single target for both the URL loader and the ad-parameter handler. Each result is checked
     * against the current and scheduled video before it is played.
     */
    private class PlayCallback implements NflApiHandler.NflCallback, PlaybackUrlLoader.Callback {

        @Override
        public void onError(Exception error, int responseCode, String responseBody) {
            // An NflApiHandler.NflException is shown as a disabled message by the gate. Other
            // errors show the unable-to-play text and report the response code, message and body
            // to the player view.
            if (error instanceof NflApiHandler.NflException) {
                playPermissionGate.showDisabledMessage("", error.getMessage());
            } else {
                showPlaybackError(R.string.we_are_unable_to_play, R.string.try_again_);
                videoPlayerView.showInitializationError(responseCode + ":" + error.getMessage(), video.getId(), responseBody);
            }
            Logger.debug(TAG, "Error fetching play data", error);
        }

        @Override
        public void onGameUrl(String url) {
            // A game URL for the scheduled future video is kept in pendingUrl for
            // loadVideoIntoPlayer; any other URL streams with an empty sid.
            if (video.isPlayableInFuture() && video.equals(scheduledVideo)) {
                pendingUrl = url;
            } else {
                playStream(url, "");
            }
        }

        @Override
        public void onPlaybackUrl(UpLynkPlay result, AbsVideo video) {
            if (!video.equals(VideoPlayerActivity.this.video)) {
                Logger.error(TAG, "Received a playback URL but we've switched to a new video. Ignoring.");
            } else {
                // A URL for the scheduled future video is not streamed here. The metric is still
                // sent for every URL that matches the current video.
                if (!video.isPlayableInFuture() || !video.equals(scheduledVideo)) {
                    playStream(result.getPlayURL(), result.getSid());
                }
                sendPrePlayMetric(result);
            }
        }
    }
}

package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.activity.VideoPlayerActivity;
import com.valsatec.go90.enterprise.listener.ControlsListenerAdapter;
import com.valsatec.go90.enterprise.listener.OverlayVisibilityAdapter;
import com.valsatec.go90.enterprise.listener.PlaybackStateAdapter;
import com.valsatec.go90.enterprise.listener.SeekBarListenerAdapter;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.UserPreferences;
import com.valsatec.go90.enterprise.util.UserUpdateCallback;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.video.ClipController;
import com.valsatec.go90.enterprise.video.PlayPermissionGate;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.video.player.MediaControlListener;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * VideoPlayerView is a layout that contains the video view and player controls.
 */

public class VideoPlayerView extends FrameLayout
        implements View.OnClickListener, PlayerAttachable {

    /**
     * Upper bound for liveSeekOffsetMillis: playContent draws a random offset in [0, 60000) ms,
     * which enforceDurationLimits then uses on live streams.
     */
    private static final long RANDOM_LIVE_OFFSET_RANGE_MS = TimeUnit.SECONDS.toMillis(60);

    private static final String TAG = VideoPlayerView.class.getSimpleName();
    /**
     * Every entry here gets attachToPlayer for each new player in createMediaPlayer, in insertion
     * order; registerPlaybackListeners fills the list and addListener appends to it.
     */
    private final List<PlayerAttachable> listeners = new ArrayList<>(11);
    /**
     * These views are filled by ButterKnife.bind in onFinishInflate; several of them are
     * null-checked before use and treated as optional by the code below.
     */
    @BindView(R.id.rflSurfaceViewContainer)
    RatioFrameLayout surfaceContainer;
    @BindView(R.id.videoProgressView)
    VideoProgressView videoProgressView;
    @BindView(R.id.llVerizonSponsorshipContainer)
    LinearLayout sponsorshipContainer;
    @BindView(R.id.ivFullScreenButton)
    ImageView fullScreenButton;
    @BindView(R.id.adProgressView)
    AdProgressView adProgressView;
    @BindView(R.id.pbLoading)
    View loading;
    @BindView(R.id.llPlayerControls)
    LinearLayout llPlayerControls;
    @BindView(R.id.videoClippingView)
    VideoClippingView videoClippingView;
    @BindView(R.id.videoControlOverlay)
    VideoControlOverlay videoControlOverlay;
    @BindView(R.id.ivVideoCaptionsButton)
    ImageView ivVideoCaptionsButton;
    @BindView(R.id.vDetailsScreen)
    View videoDetailsBackgroundScreen;
    @BindView(R.id.blackScreen)
    View blackScreen;
    @BindView(R.id.vcpvProgressPause)
    VideoCircleProgressBar circleProgressPause;
    @BindView(R.id.vcpbProgressPlay)
    VideoCircleProgressBar circleProgressPlay;
    @BindView(R.id.rlVideoPlaybackShare)
    RelativeLayout videoPlaybackShare;
    @BindView(R.id.seekUiView)
    SeekUiView seekUiView;
    @BindView(R.id.seekBarAnimator)
    ViewAnimator seekBarAnimator;
    @BindView(R.id.vaVideoPlayPauseButton)
    ViewAnimator vaVideoPlayPauseButton;
    @BindView(R.id.rewindButtonView)
    RewindButtonView rewindButtonView;
    @BindView(R.id.fastForwardButtonView)
    FastForwardButtonView fastForwardButtonView;
    @BindView(R.id.multicastBadge)
    FontTextView multicastBadge;

    /**
     * Filled by the application component's inject call in onFinishInflate, which runs before
     * ButterKnife.bind and before any of these fields are read.
     */
    @Inject
    ClipController clipController;
    @Inject @Named("closedCaptions")
    BooleanPreference captionPreference;
    @Inject @Named("autoPlay")
    BooleanPreference playbackPreference;
    @Inject
    ObjectPreference<GlobalSettings> settingsRepository;
    @Inject
    PlaybackController playbackController;
    @Inject
    PlayPermissionGate playPermissionGate;
    @Inject
    UserPreferences userPreferences;

    /**
     * Set by the host through setPlayerInitializer; play, linear seeks, completion and unlock call
     * it without a null check, so it must be set before those paths run.
     */
    private PlaybackInitializer playbackInitializer;
    private AudioManager audioManager;
    /**
     * Current video; startPlayingRunnable, seekToPosition and onVideoPrepared dereference it, so
     * it must be set whenever a player exists.
     */
    private AbsVideo video;
    /**
     * Guards showLoading and hideLoading so each acts only on a real change; it also selects the
     * loading child in updatePlayPauseButton.
     */
    private boolean loadingVisible;
    /**
     * Set when the player reports prepared; startPlayingRunnable consumes it, so
     * playbackController.onPlayerPrepared is called once per preparation even if the runnable runs
     * again.
     */
    private boolean preparedPendingStart;
    /**
     * Target position in ms for the next start. seekAndPlay, saveLivePosition, onPlayerError and
     * restoreResumePoint set it; resumeSeekRunnable and release zero it.
     */
    private int pendingSeekMillis;
    /**
     * Copied from the video in playContent and cleared by prepareForNewContent; while it is false,
     * rewind, fastForward and the seek bar do nothing, and the seek buttons stay hidden.
     */
    private boolean seekable;
    /**
     * Skip distances in ms, read once from global settings in loadSkipSettings.
     */
    private int skipBackwardMillis;
    private int skipForwardMillis;
    private Player mediaPlayer;
    /**
     * True from the moment a linear seek starts replacing the stream until startPlayingRunnable
     * runs for the new one; while it is set, prepareForNewContent and playContent keep the current
     * video and control state.
     */
    private boolean fetchingNewLiveStream;
    /**
     * Set by finishPlayback and cleared by onVideoPrepared; while it is true, a second content end
     * takes the TV-mode path in onContentEnded, and showReadyControls skips the overlay refresh.
     */
    private boolean preparingContent;
    /**
     * While true, the play/pause animator shows its loading child; lockControls sets it and
     * onUnlockRequested clears it.
     */
    private boolean controlsLocked;
    /**
     * Marks that a player was requested; with a live player it lets play resume instead of
     * initializing again. It is cleared on focus loss, on an initialization error and in
     * prepareForNewContent.
     */
    private boolean playRequested;
    /**
     * Marks a seek or go-live the user asked for; it lets startPlayingRunnable report
     * onPlaybackStarting even for a re-fetched live stream, and is cleared there.
     */
    private boolean userAction;
    /**
     * True when the system captioning setting forced captions on in configureCaptions;
     * toggleCaptions then only shows a message.
     */
    private boolean systemCaptionsEnabled;
    /**
     * Content end in ms from the video details, set in onVideoPrepared; zero turns off the check
     * in checkEndOfContent.
     */
    private long contentEndMillis;
    /**
     * Set by a linear seek made while the player was stopped. It suppresses the loading indicator
     * on buffering and makes the return to PLAYING post clearBufferingRunnable, which pauses
     * again.
     */
    private boolean bufferingTransition;
    /**
     * Random offset drawn in each playContent; once the position passes it, enforceDurationLimits
     * applies the duration to the player early and zeroes this field, so that happens only once.
     */
    private long liveSeekOffsetMillis;
    private MediaPlayerFactory mediaPlayerFactory;

    /**
     * Starts or resumes playback from the view's queue; it is always posted after removing any
     * earlier copy, and is removed by cancelStartPlaying, release and focus loss.
     */
    private final Runnable startPlayingRunnable = new Runnable() {
        @Override
        public void run() {
            // Loading is hidden first, so even a skipped start does not leave the spinner showing.
            hideLoading(true);
            if (!isAttachedToWindow()) {
                Logger.warn(TAG, "Skipping startPlayingRunnable: not attached to window.");
            } else if (mediaPlayer == null) {
                Logger.warn(TAG, "Skipping startPlayingRunnable: mediaPlayer was released.");
            } else if (!hasWindowFocus()) {
                Logger.warn(TAG, "Skipping startPlayingRunnable: window does not have focus.");
            } else {
                Logger.debug(TAG, "startPlayingRunnable:isFetchingNewLiveStream:" + fetchingNewLiveStream
                        + " isUserAction" + userAction
                        + " pendingSeekMillis:" + pendingSeekMillis);

                // A stream re-fetched by a seek is not reported as a new start unless the user
                // triggered the seek.
                if (!fetchingNewLiveStream || userAction) {
                    playbackController.onPlaybackStarting(mediaPlayer, pendingSeekMillis);
                    userAction = false;
                }

                if (preparedPendingStart) {
                    preparedPendingStart = false;
                    playbackController.onPlayerPrepared(mediaPlayer);
                }

                // The local flag and the controller's copy are cleared together, ending the stream
                // switch started in seekToPosition.
                fetchingNewLiveStream = false;

                playbackController.setFetchingLiveStream(false);

                blackScreen.setVisibility(VISIBLE);
                if (videoDetailsBackgroundScreen != null) {
                    videoDetailsBackgroundScreen.setVisibility(VISIBLE);
                }

                // A live-point video with a pending seek is not started here; the seek below
                // reaches it through resumeSeekRunnable. Any other video, for example one with
                // pendingSeekMillis 0, starts at once.
                if (!video.shouldPlayFromLivePoint() || pendingSeekMillis <= 0) {
                    mediaPlayer.startPlayback();
                }

                hidePlayControls();

                int preRollStopTime = mediaPlayer.getPreRollStopTime();
                // In clipping mode a non-linear video jumps at once to the pending seek or the
                // clip start; a linear one only refreshes the button, since its seek would replace
                // the stream.
                if (isClipping()) {
                    if (mediaPlayer.getVideo().isLinear()) {
                        updatePlayPauseButton();
                    } else {
                        resumeSeekRunnable.run();
                    }
                } else if (pendingSeekMillis > 0) {
                    // With no pre-roll the seek runs now; otherwise it waits as computed below.
                    if (preRollStopTime == 0) {
                        resumeSeekRunnable.run();
                    } else {
                        int currentPosition = mediaPlayer.getCurrentPosition();

                        // Before the pre-roll ends, the seek waits for the rest of it. For
                        // example, preRollStopTime 30000 and position 12000 give 18000 ms. At or
                        // past that point, the seek runs without delay.
                        int delayTime = currentPosition < preRollStopTime
                                ? preRollStopTime - currentPosition
                                : 0;
                        postDelayed(resumeSeekRunnable, delayTime);
                    }
                }

                videoControlOverlay.syncState();
            }
        }
    };

    /**
     * Applies pendingSeekMillis, or the clip start when clipping with no pending seek, then zeroes
     * pendingSeekMillis so a later start does not repeat it. A live-point video seeks even when
     * the pending value is 0. Does nothing without a player.
     */
    private final Runnable resumeSeekRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (video.shouldPlayFromLivePoint() || pendingSeekMillis > 0) {
                    // For these videos the pending time goes straight to the player's seekToTime,
                    // without the pre-roll offset or stream switch of seekToPosition.
                    if (video.isNfl()) {
                        mediaPlayer.seekToTime(pendingSeekMillis);
                    } else {
                        seekToPosition(pendingSeekMillis);
                    }
                } else if (isClipping()) {
                    seekToPosition(videoClippingView.getClipStartMillis());
                }
                pendingSeekMillis = 0;
            }
        }
    };

    /**
     * Receives the callbacks of each player created here; attachToPlayer registers it because this
     * view is one of the entries in listeners.
     */
    private final MediaPlayerListener mediaPlayerListener = new MediaPlayerListener() {
        private final Handler handler;
        private final Runnable clearBufferingRunnable;

        private boolean wasBuffering;

        {
            // The handler is bound to the looper of the thread that constructs the view, and only
            // ever runs clearBufferingRunnable.
            handler = new Handler();

            // Ends a buffering transition: after a seek made while stopped, the new stream is
            // paused again once it plays, and the controller is told not to resume on focus.
            clearBufferingRunnable = new Runnable() {
                @Override
                public void run() {
                    hideLoading(true);
                    pause();
                    playbackController.setResumeOnFocus(false);
                    bufferingTransition = false;
                }
            };
        }

        @Override
        public void onCompletion(Player player) {
            // The player is released first, then the end is reported and the ready controls shown;
            // the initializer then hears whether content is still being prepared.
            resetPlayback();
            onContentEnded(player);
            showReadyControls();
            playbackInitializer.onReadyChanged(preparingContent);
        }

        @Override
        public void onPlayerError(Player player, int what, int extra) {
            Logger.info(TAG, "MediaPlayer error [what: " + what + "][extra: " + extra + "]");
            // The position is read before resetPlayback because release zeroes pendingSeekMillis;
            // setting it afterwards lets the next play resume where the error hit, e.g. at 42000
            // ms.
            int lastPosition = player.getAdjustedPosition();
            resetPlayback();
            prepareForNewContent();
            pendingSeekMillis = lastPosition;
        }

        @Override
        public void onPlayerPrepared(Player player) {
            Logger.debug(TAG, "onPrepared");
            // Order matters: contentEndMillis and the UI are set first, then the resume point
            // fills pendingSeekMillis before startPlayingRunnable reads it.
            onVideoPrepared();
            restoreResumePoint(player);
            preparedPendingStart = true;

            // Removing before posting keeps at most one start queued.
            removeCallbacks(startPlayingRunnable);
            post(startPlayingRunnable);
        }

        @Override
        public void onPlayingChanged(Player player, boolean isPlaying) {
            // Any play-state change ends the loading state; the controls get their auto-hide only
            // when playback is running.
            hideLoading(true);

            if (isPlaying) {
                hidePlayControls();
            }

            videoControlOverlay.syncState();
        }

        @Override
        public void onVideoSizeChanged(Player player, int videoWidth, int videoHeight) {
            // Keeps the surface at the video's aspect ratio, e.g. 1920 by 1080 for 16:9.
            if (surfaceContainer != null) {
                surfaceContainer.setRatio(videoWidth, videoHeight);
            }
        }

        @Override
        public void onProgress(Player player, int positionMillis, final int discontinuityMillis) {
            // Each progress tick makes the black and details screens visible again, undoing
            // hideBackgroundScreens once frames arrive.
            blackScreen.setVisibility(VISIBLE);
            if (videoDetailsBackgroundScreen != null) {
                videoDetailsBackgroundScreen.setVisibility(VISIBLE);
            }

            // Both checks may end playback before the clip-end test below.
            checkEndOfContent(player, positionMillis);
            enforceDurationLimits(player);

            // The clip end is tested against position plus discontinuity, e.g. 59000 + 2000 =
            // 61000 ms, so a jump over the clip end still pauses.
            if (videoClippingView.isAtOrPastClipEnd(positionMillis + discontinuityMillis)) {
                pause();
            }

            // Logged on every tick with a positive position, not only on the first one.
            if (positionMillis > 0) {
                AdUtils.logPlaybackEvent("Video Did Start Playing");
            }
        }

        @Override
        public void onStateChanged(Player.PlayerState state) {
            // wasBuffering makes only a BUFFERING-to-PLAYING change hide loading; other states
            // change nothing here.
            if (state == Player.PlayerState.BUFFERING) {
                wasBuffering = true;
                if (!bufferingTransition) {
                    showLoading();
                }

                showControls();
            } else if (wasBuffering && state == Player.PlayerState.PLAYING) {
                wasBuffering = false;
                hideLoading(true);

                if (bufferingTransition) {
                    // Earlier queued clears are dropped, so only one runs, 200 ms after playback
                    // resumes.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(clearBufferingRunnable, 200);
                }
            }
        }

        // Seek start and seek end both refresh and show the controls, so the overlay tracks the
        // new position.
        @Override
        public void onSeekStart(Player player, int currentPositionMillis) {
            videoControlOverlay.refreshControls();
            showControls();
        }

        @Override
        public void onSeekComplete(Player player, int currentPositionMillis) {
            videoControlOverlay.refreshControls();
            showControls();
        }

        @Override
        public void onRenderingStarted(Player player) {
            // The auto-hide is scheduled when the first frame renders, not when playback is
            // requested.
            videoControlOverlay.scheduleHide();
        }
    };
    
    /**
     * Connects the permission gate to the view: a block pauses and hides the whole view, a message
     * hides only the controls and spinner, and an unblock shows them again.
     */
    private PlayPermissionGate.OverlayVisibilityListener visibilityListener =
            new OverlayVisibilityAdapter() {
                @Override
                public void onBlocked() {
                    pause();
                    setVisibility(GONE);
                }

                @Override
                public void onUnblocked() {
                    setVisibility(VISIBLE);
                    llPlayerControls.setVisibility(VISIBLE);
                    if (ivVideoCaptionsButton != null) {
                        ivVideoCaptionsButton.setVisibility(VISIBLE);
                    }
                    seekBarAnimator.setVisibility(VISIBLE);
                }

                @Override
                public void onPermissionResult(boolean shouldPlay) {
                    // A granted permission only plays when a video is set.
                    if (shouldPlay && video != null) {
                        play();
                    }
                }

                @Override
                public void onMessageShown(String title, String message) {
                    llPlayerControls.setVisibility(INVISIBLE);
                    if (ivVideoCaptionsButton != null) {
                        ivVideoCaptionsButton.setVisibility(INVISIBLE);
                    }
                    seekBarAnimator.setVisibility(INVISIBLE);
                    loading.setVisibility(INVISIBLE);
                }

                @Override
                public void onPauseRequested() {
                    pause();
                }
            };

    /**
     * The constructors only call super; all setup happens in onFinishInflate, so the view is only
     * usable when inflated from a layout.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor nothing is injected, bound or registered.
        if (isInEditMode()) {
            return;
        }

        mediaPlayerFactory = new MediaPlayerFactory();

        audioManager = Go90Application.getAudioManager();
        Go90Application application = Go90Application.getInstance();
        // Injection comes before binding and before loadSkipSettings, which reads the injected
        // settings; registerPlaybackListeners needs the bound views.
        application.getComponent().inject(this);
        ButterKnife.bind(this);
        loadSkipSettings();
        registerPlaybackListeners();
        // The seek bar reports to this view's listener and to the controller's.
        videoProgressView.addSeekListeners(seekBarListener, playbackController.getSeekBarListener());
        clipController.addClipListeners(controlsListener);
        playPermissionGate.addOverlayListeners(visibilityListener);
        setOnClickListener(this);
        videoProgressView.setThumbListener(seekUiView);
    }

    @Override
    public void attachToPlayer(Player player) {
        // Only this view's own hookup; the other entries in listeners attach themselves in their
        // own attachToPlayer.
        player.addPlayerListeners(mediaPlayerListener);
        // Ad pod events reach playbackStateListener only when the player does not handle ad
        // tracking itself.
        if (!AdUtils.managesOwnAdTracking(player)) {
            player.addReadyStateListeners(playbackStateListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        playbackController.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.debug(TAG, "onDetachFromWindow");
        super.onDetachedFromWindow();
        // Leaving the window releases the player, audio focus and queued runnables before the
        // controller hears of it.
        resetPlayback();
        playbackController.onDetached();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.debug(TAG, "onWindowFocusChanged: " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        playPermissionGate.refreshOverlay();

        if (hasWindowFocus) {
            // Gaining focus clears the background screens only when no content is being prepared.
            if (!preparingContent) {
                hideBackgroundScreens();
            }
        } else {
            // On focus loss, queued starts and seeks are dropped and playRequested is cleared, so
            // the next play call takes the initialize path; a running video is paused without
            // resume on focus.
            playRequested = false;
            videoControlOverlay.syncState();
            removeCallbacks(resumeSeekRunnable);
            removeCallbacks(startPlayingRunnable);
            if (isVideoPlaying()) {
                playbackController.setResumeOnFocus(false);
                pause();
            }
        }
    }

    /**
     * Overlay buttons reach mediaControlListener only after this call.
     */
    public void attachMediaControlListener() {
        videoControlOverlay.setMediaControlListener(mediaControlListener);
    }

    public void saveLivePosition() {
        // Remember the current live position so playback can continue from there
        if (mediaPlayer != null && video.isLinear()) {
            pendingSeekMillis = mediaPlayer.getAdjustedPosition();
        }
    }

    public void resetPlayback() {
        // The queued start is cancelled before the release, then loading is hidden with the
        // controls' auto-hide scheduled.
        cancelStartPlaying();
        release();
        hideLoading(true);
    }

    /**
     * Maps overlay actions onto this view's methods; each returns whatever the method it calls
     * returns.
     */
    private final MediaControlListener mediaControlListener = new MediaControlListener() {
        @Override
        public boolean onRewind() {
            return rewind(true);
        }

        @Override
        public boolean onFastForward() {
            return fastForward(true);
        }

        @Override
        public boolean onPlay() {
            return play();
        }

        @Override
        public boolean onPause() {
            return pause();
        }

        @Override
        public boolean onCaptions() {
            return toggleCaptions();
        }

        @Override
        public boolean onGoLive() {
            // Going live seeks to the head of the live stream; for a linear video this replaces
            // the stream through seekToPosition.
            if (mediaPlayer != null) {
                userAction = true;
                seekToPosition(mediaPlayer.getVideo().getHeadOfLiveStreamMillis());
                return true;
            }
            return false;
        }

        @Override
        public void onUnlockRequested() {
            // The initializer hears of the unlock before the local lock is lifted.
            playbackInitializer.onUnlock();
            controlsLocked = false;
        }

        @Override
        public void onLockChanged(boolean locked) {
            // Only locking updates these buttons; unlocking changes nothing here.
            if (locked) {
                updatePlayPauseButton();
                showFullScreenButton();
                updateSeekButtons();
                updateShareVisibility();
            }
        }

        @Override
        public void onSecondaryAction() {
            playbackInitializer.handleSecondaryAction();
        }

        @Override
        public void onOverlayHidden() {
            // The overlay reports this before its visibility changes, so the host hears it once
            // the overlay is really hidden.
            removeCallbacks(controlsHiddenRunnable);
            post(controlsHiddenRunnable);
        }
    };

    /**
     * Tells the host that the controls went away; a full-screen host then hides the system bars
     * again.
     */
    private final Runnable controlsHiddenRunnable = new Runnable() {
        @Override
        public void run() {
            // The check runs when the post fires, so if the overlay came back in between, the host
            // is not told.
            if (playbackInitializer != null && !areControlsShowing()) {
                playbackInitializer.onControlsHidden();
                playbackInitializer.onRestoreSystemUi();
            }
        }
    };

    /**
     * Works in content time: the pre-roll is taken off the player position and seekToPosition adds
     * it back. Example: position 95000, pre-roll 30000, skip 10000, correction 0 gives max(55000,
     * 0) = 55000, so the player seeks to 85000. Returns false when not seekable or without a
     * player.
     */
    public boolean rewind(boolean updateAnalytics) {
        Logger.debug(TAG, "onRewind");
        if (seekable) {
            // prepareSeek runs before the player check, so even an abandoned rewind shows loading
            // and hides the controls.
            prepareSeek();
            if (mediaPlayer == null) {
                Logger.debug(TAG, "abandoning rewind attempt due to missing media player");
                return false;
            }
            int position = mediaPlayer.getCurrentPosition();
            int startSeekOffset = mediaPlayer.getPreRollStopTime();
            int newPosition = Math.max(position - startSeekOffset - skipBackwardMillis + mediaPlayer.getPositionCorrection(), 0);

            userAction = true;
            seekToPosition(newPosition);
            playbackController.trackRewind(updateAnalytics, newPosition);
            return true;
        }
        return false;
    }

    /**
     * Acts only with the feature flag on and a live or live-replay video in progress; the
     * activity's live resume controller is sent to the live point or to pendingSeekMillis.
     */
    public void updateLiveResumeState() {
        if (FeatureFlags.isLiveResumeEnabled() && video != null
                && (video.isLiveInProgress() || video.isLiveReplayInProgress())) {
            if (video.shouldPlayFromLivePoint(false)) {
                getVideoPlayerActivity().getLiveResumeController().resumeFromLivePoint(true);
            } else {
                getVideoPlayerActivity().getLiveResumeController().resumeFrom(pendingSeekMillis);
            }
        }
    }

    /**
     * Only stores the reference; nothing is played or refreshed.
     */
    public void setVideo(AbsVideo video) {
        this.video = video;
    }

    /**
     * Makes video the current one and plays it, e.g. for the clip editor when sharing starts.
     * With clipping on, the start goes to the clip's start (see startPlayingRunnable).
     */
    public void loadVideo(AbsVideo video) {
        setVideo(video);
        play();
    }

    /**
     * Returns false only when the permission gate refuses; a refused audio focus returns true
     * without playing. With a player already requested and present, and not a live-point video, it
     * resumes; otherwise it marks the request, shows loading and asks the initializer to start.
     */
    public boolean play() {
        Logger.debug(TAG, "onPlay");
        AdUtils.logUserAction("Play pressed");

        // The controller hears of the request before the gate is checked.
        playbackController.onPlayRequested();

        if (!playPermissionGate.canPlay()) {
            Logger.warn(TAG, "Not allowed to play :(");
            return false;
        } else {
            updateLiveResumeState();
        }

        final int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }

        // Live-point videos always take the initialize path, so they restart at the live point
        // instead of resuming.
        if (playRequested && mediaPlayer != null && !isLivePointVideo(video)) {
            if (isClippingLinear(mediaPlayer)) {
                // A linear video in clipping mode is re-fetched at the clip start through
                // resumeSeekRunnable and seekToPosition.
                userAction = true;
                resumeSeekRunnable.run();
            } else {
                if (isClipping()) {
                    showLoading();
                }

                // A plain resume clears any buffering transition, so clearBufferingRunnable does
                // not pause it again.
                bufferingTransition = false;
                removeCallbacks(startPlayingRunnable);
                post(startPlayingRunnable);
                updateSeekButtons();
                playbackController.onPlaybackResumed(mediaPlayer);
            }
        } else {
            playRequested = true;
            showLoading();
            playbackInitializer.initialize();
        }

        return true;
    }

    /**
     * Works with or without a player: the button and overlay are refreshed and any queued start is
     * dropped, so it cannot restart playback after the pause. Always returns false.
     */
    public boolean pause() {
        Logger.debug(TAG, "onPause");
        if (mediaPlayer != null) {
            mediaPlayer.pausePlayback();
        }

        updatePlayPauseButton();
        videoControlOverlay.refreshControls();

        cancelStartPlaying();
        return false;
    }

    /**
     * Example: position 95000, pre-roll 30000, skip 10000, correction 0 gives min(75000,
     * duration), so the player seeks to 105000. Returns false when not seekable or without a
     * player.
     */
    public boolean fastForward(boolean updateAnalytics) {
        Logger.debug(TAG, "onForward");
        if (seekable) {
            prepareSeek();
            if (mediaPlayer == null) {
                Logger.debug(TAG, "abandoning fast forward attempt due to missing media player");
                return false;
            }
            int position = mediaPlayer.getCurrentPosition();
            int startSeekOffset = mediaPlayer.getPreRollStopTime();
            int newPosition = Math.min(position - startSeekOffset + skipForwardMillis + mediaPlayer.getPositionCorrection(), mediaPlayer.getDurationMillis());
            userAction = true;
            seekToPosition(newPosition);
            playbackController.trackFastForward(updateAnalytics, newPosition);
            return true;
        }
        return false;
    }

    /**
     * Stores the video, then runs the same path as the share button.
     */
    public void shareVideo(AbsVideo video) {
        this.video = video;
        onShareButton();
    }

    @OnClick(R.id.rlVideoPlaybackShare)
    @Optional
    public void onShareButton() {
        Logger.debug(TAG, "onShareButton");
        // Playback is paused only when a clip can be made; clipController.share gets the
        // initializer's video and the canShare result either way.
        final boolean canShare = canShare();
        if (canShare) {
            playbackController.setResumeOnFocus(false);
            pause();
        }

        // The context must resolve to a BaseActivity, or the cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) ContextUtils.getActivity(getContext());
        clipController.share(activity, playbackInitializer.getVideo(), canShare);
    }

    /**
     * 0 when there is no player, otherwise the player's adjusted position.
     */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getAdjustedPosition();
    }

    /**
     * pendingSeekMillis is set after prepareSeek and used by the start that play leads to, whether
     * it resumes or initializes; restoreResumePoint leaves a non-zero value alone.
     */
    public void seekAndPlay(int position) {
        prepareSeek();
        pendingSeekMillis = position;
        play();
    }

    /**
     * System captioning overrides the toggle. Otherwise the flip reaches the player and preference
     * only when a player exists, and the button shows full opacity for on and half for off. Always
     * returns false.
     */
    public boolean toggleCaptions() {
        Logger.debug(TAG, "onCaption");
        videoControlOverlay.resetHideTimer();
        if (systemCaptionsEnabled) {
            Toast.makeText(getContext(), R.string.advanced_closed_captions_remains_on_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (userPreferences.isTvMode()) {
                videoControlOverlay.show();
            }

            if (mediaPlayer != null) {
                final boolean oldValue = captionPreference.get();
                final boolean newValue = !oldValue;
                mediaPlayer.setCaptionsEnabled(newValue);
                captionPreference.set(newValue);

                if (ivVideoCaptionsButton != null) {
                    ivVideoCaptionsButton.setAlpha(newValue ? 1.0f : 0.5f);
                }
            }
        }
        return false;
    }

    /**
     * A tap on the view itself shows the overlay.
     */
    @Override
    public void onClick(View v) {
        videoControlOverlay.show();
    }

    public boolean isVideoPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Whether the view holds playback that has started and not finished: playing, paused or
     * buffering. Unlike isVideoPlaying, a paused player counts.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isActive();
    }

    /**
     * Puts the controls in the not-playing state: button refreshed, seek buttons hidden, queued
     * start dropped; the overlay refresh is skipped while content is being prepared.
     */
    public void showReadyControls() {
        Logger.debug(TAG, "showPlayerControlsInReadyState");
        updatePlayPauseButton();
        hideSeekButtons();
        if (!preparingContent) {
            videoControlOverlay.refreshControls();
        }
        cancelStartPlaying();
        videoControlOverlay.syncState();
    }

    /**
     * The lock makes the play/pause animator show its loading child until onUnlockRequested clears
     * it.
     */
    public void lockControls() {
        controlsLocked = true;
        updatePlayPauseButton();
        showControls();
    }

    public void showControls() {
        Logger.debug(TAG, "showPlayerControlsInCurrentState");
        videoControlOverlay.show();
    }

    /**
     * Hides the control overlay at once, whatever the play state (watch next takes the screen).
     */
    public void hideControls() {
        Logger.debug(TAG, "hideControls");
        videoControlOverlay.hideControls();
    }

    /**
     * The menu key of a TV remote: shows the control overlay, or hides it when it shows.
     */
    public void toggleMenu() {
        videoControlOverlay.toggleOverlay();
    }

    /**
     * A seek asked for while an ad plays. Ads cannot be skipped, so the seek is dropped; the
     * controls come up instead, with the ad's progress, and stay for the full hide delay.
     */
    public void handleAdSeek() {
        Logger.debug(TAG, "handleAdSeek");
        AdUtils.logUserAction("Seek during ad");
        showControls();
        videoControlOverlay.scheduleHide();
    }

    /**
     * In clipping mode the overlay hides at once; otherwise it hides after a 2000 ms delay. The
     * button is refreshed either way.
     */
    public void hidePlayControls() {
        Logger.debug(TAG, "hidePlayerControlsForPlayState");
        if (isClipping()) {
            Logger.debug(TAG, "hidePlayerControlsForPlayState - editing");
            videoControlOverlay.hideControls();
        } else {
            videoControlOverlay.setHideDelay(2000L);
            videoControlOverlay.scheduleHide();
        }
        updatePlayPauseButton();
    }

    public void setPlayerInitializer(PlaybackInitializer playerInitializer) {
        playbackInitializer = playerInitializer;
    }

    /**
     * Clearing playRequested makes the next play initialize again; hideLoading(false) leaves the
     * overlay's hide timer alone.
     */
    public void showInitializationError(String title, String message, String reason) {
        Logger.debug(TAG, "onInitializationError");
        playRequested = false;
        hideLoading(false);
        showReadyControls();
        playbackController.onInitializationError(title, message, reason);
    }

    public void showGeoBlockedError(AbsVideo video) {
        // The video id goes in as the message, with a fixed reason key; playback is then reset and
        // the ready controls shown again.
        showInitializationError("geo error", video.getId(), "blockedContent");
        resetPlayback();
        showReadyControls();
    }

    /**
     * During a linear stream switch only the player is released; otherwise the request,
     * seekability, ad progress and buffering transition are reset first.
     */
    public void prepareForNewContent() {
        Logger.debug(TAG, "prepareForNewContent");
        if (!fetchingNewLiveStream) {
            bufferingTransition = false;
            playRequested = false;
            seekable = false;
            adProgressView.hide();
            showReadyControls();
        }
        release();
    }

    public void updateProgressIndicators(AbsVideo video) {
        // Both circle views are optional; if either is missing, neither is updated.
        if (circleProgressPause == null || circleProgressPlay == null) {
            return;
        }

        Logger.debug(TAG, "updateProgressIndicators");
        circleProgressPlay.setVideo(video);
        circleProgressPause.setVideo(video);
    }

    /**
     * Creates and prepares a player for url, starting at position ms. During a stream switch the
     * current video, seekability and UI are kept, so only the player changes.
     */
    public void playContent(String url, AbsVideo video, int position) {
        Logger.debug(TAG, "playContent");
        if (!playPermissionGate.canPlay()) {
            Logger.warn(TAG, "Not allowed to play :(");
            return;
        }

        // A new random offset in [0, 60000) ms is drawn for every call, including stream switches.
        liveSeekOffsetMillis = (long) (Math.random() * RANDOM_LIVE_OFFSET_RANGE_MS);
        if (!fetchingNewLiveStream) {
            this.video = video;
            seekable = video.isContentSeekable();
            updateProgressIndicators(video);
            updateShareVisibility();
        }
        // The new player is attached to every listener before its data source is set.
        mediaPlayer = createMediaPlayer(video);
        mediaPlayer.setStartPosition(position);
        prepareVideoStream(mediaPlayer, url);
        playbackController.onContentRequested(mediaPlayer, url);
    }

    /**
     * Tears down the current player and audio focus, then releases whatever the factory holds and
     * clears the queued start, queued seek and pendingSeekMillis. Callers that need a seek after a
     * release set it afterwards, as onPlayerError does.
     */
    public void release() {
        if (mediaPlayer != null) {
            Logger.debug(TAG, "release");
            if (videoDetailsBackgroundScreen != null) {
                videoDetailsBackgroundScreen.setVisibility(INVISIBLE);
            }
            blackScreen.setVisibility(INVISIBLE);
            audioManager.abandonAudioFocus(audioFocusListener);
            // The player is detached before it is released and the field cleared.
            mediaPlayer.detach();
            mediaPlayer.releasePlayer();
            mediaPlayer = null;
        }

        mediaPlayerFactory.releaseAll();
        removeCallbacks(startPlayingRunnable);
        removeCallbacks(resumeSeekRunnable);
        pendingSeekMillis = 0;
    }

    public boolean areControlsShowing() {
        return videoControlOverlay.isOverlayVisible();
    }

    public boolean isAdShowing() {
        return adProgressView.isShowing();
    }

    /**
     * No-op while loading already shows; otherwise it switches the button and refreshes the
     * overlay.
     */
    private void showLoading() {
        if (!loadingVisible) {
            loadingVisible = true;
            updatePlayPauseButton();
            videoControlOverlay.refreshControls();
        }
    }

    /**
     * No-op when loading is not showing; with showPlayControls true and no clipping, the overlay's
     * auto-hide is restarted.
     */
    private void hideLoading(boolean showPlayControls) {
        if (loadingVisible) {
            loadingVisible = false;
            updatePlayPauseButton();

            if (showPlayControls && !isClipping()) {
                videoControlOverlay.scheduleHide();
                videoControlOverlay.resetHideTimer();
            }
        }
    }

    /**
     * Clears loading without touching the hide timer, hides both background screens and the seek
     * buttons, and refreshes the overlay.
     */
    private void hideBackgroundScreens() {
        hideLoading(false);
        if (videoDetailsBackgroundScreen != null) {
            videoDetailsBackgroundScreen.setVisibility(INVISIBLE);
        }
        blackScreen.setVisibility(INVISIBLE);
        videoControlOverlay.refreshControls();
        hideSeekButtons();
    }

    /**
     * Takes a position in content time. A linear video cannot move within the stream: it is
     * released and re-initialized at the offset, capped at now minus air time; e.g. aired
     * 3,600,000 ms ago, 4,000,000 becomes 3,600,000 while 1,000,000 stays. Otherwise the pre-roll
     * is added, e.g. 60000 + 30000 gives seekToTime(90000), except while clipping.
     */
    private void seekToPosition(int position) {
        if (mediaPlayer == null) {
            Logger.warn(TAG, "Seek attempt with null MediaPlayer");
            return;
        }

        if (video.isLinear()) {
            // The flag is set before resetPlayback and prepareForNewContent, so those keep the
            // current video and controls.
            fetchingNewLiveStream = true;

            // Show buffering after the seek only if playback was not running before
            bufferingTransition = !mediaPlayer.isPlaying() && !isClipping() && !video.shouldPlayFromLivePoint();

            playbackController.setFetchingLiveStream(true);

            resetPlayback();

            long currentTime = System.currentTimeMillis();
            long startTime = video.getMetadata().getAirDateMillis();
            long seekTime = (startTime + position) > currentTime
                    ? currentTime - startTime
                    : position;

            prepareSeek();
            prepareForNewContent();
            // The capped offset in ms is narrowed to int for the initializer.
            playbackInitializer.initializeAt((int) seekTime);
        } else {
            int addMillis;
            if (!isClipping()) {
                addMillis = mediaPlayer.getPreRollStopTime();
            } else {
                addMillis = 0;
            }
            mediaPlayer.seekToTime(position + addMillis);
            videoControlOverlay.resetHideTimer();
        }
    }

    /**
     * Sharing needs a clippable video playing now, with no clip editing and no ad showing.
     */
    private boolean canShare() {
        return mediaPlayer != null
                && mediaPlayer.getVideo().isVideoClippable()
                && !isClipping()
                && !isAdShowing()
                && mediaPlayer.isPlaying();
    }

    public boolean isClipping() {
        return videoClippingView.isClipViewVisible();
    }

    private void hideSeekButtons() {
        if (rewindButtonView == null || fastForwardButtonView == null) {
            return;
        }

        rewindButtonView.setVisibility(INVISIBLE);
        fastForwardButtonView.setVisibility(INVISIBLE);
    }

    private void updateSeekButtons() {
        if (rewindButtonView == null || fastForwardButtonView == null) {
            return;
        }

        // Seek buttons appear only for seekable content outside clipping and ads.
        boolean visible = seekable && !isClipping() && !isAdShowing();
        rewindButtonView.setVisibility(visible ? VISIBLE : INVISIBLE);
        fastForwardButtonView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void hideSponsorship() {
        if (sponsorshipContainer != null) {
            sponsorshipContainer.setVisibility(GONE);
        }
    }

    /**
     * Shown only when the user preference enables sponsorship.
     */
    private void showSponsorship() {
        if (sponsorshipContainer != null) {
            sponsorshipContainer.setVisibility(userPreferences.isSponsorshipEnabled() ? VISIBLE : GONE);
        }
    }

    private void hideFullScreenButton() {
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * In TV mode loading does not switch the button to its loading child, but the spinner view
     * below still follows loadingVisible.
     */
    private void updatePlayPauseButton() {
        int playPauseChildIndex;
        if (controlsLocked || (loadingVisible && !userPreferences.isTvMode())) {
            playPauseChildIndex = 2; //Loading
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPauseChildIndex = 1; //Pause
        } else {
            playPauseChildIndex = 0; //Play
        }
        vaVideoPlayPauseButton.setDisplayedChild(playPauseChildIndex);
        loading.setVisibility(loadingVisible ? VISIBLE : GONE);
    }

    /**
     * Stays hidden while clipping or while an ad shows.
     */
    private void showFullScreenButton() {
        if (!isClipping() && !isAdShowing() && fullScreenButton != null) {
            fullScreenButton.setVisibility(VISIBLE);
        }
    }

    private void hideShareButton() {
        if (videoPlaybackShare != null) {
            videoPlaybackShare.setVisibility(GONE);
        }
    }

    /**
     * Visibility depends only on ContextUtils.isShareHidden, not on ads or clipping; ad pods hide
     * the button through hideShareButton.
     */
    public void updateShareVisibility() {
        if (videoPlaybackShare != null) {
            videoPlaybackShare.setVisibility(ContextUtils.isShareHidden()
                    ? GONE
                    : VISIBLE);
        }
    }

    /**
     * Ends the preparing state and reads the content end from the current video, so video must be
     * set.
     */
    private void onVideoPrepared() {
        Logger.debug(TAG, "onVideoPrepared");
        updateShareVisibility();
        updateSeekButtons();
        preparingContent = false;
        contentEndMillis = video.getDetails().getContentEndMs();
        blackScreen.setVisibility(VISIBLE);
        if (videoDetailsBackgroundScreen != null) {
            videoDetailsBackgroundScreen.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the source and prepares asynchronously; the result arrives through onPlayerPrepared or
     * onPlayerError.
     */
    private void prepareVideoStream(Player player, String uri) {
        Logger.debug(TAG, "prepareVideoStream");
        try {
            Logger.info(TAG, "Setting URL on MediaPlayer: " + uri);
            AdUtils.logPlayerStep("Sending url to player");
            player.setDataSource(uri);
            player.prepareAsync();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so playContent still goes on to notify the
            // controller.
            Logger.error(TAG, "Failed to stream video.", e);
        }
    }

    private Player createMediaPlayer(AbsVideo video) {
        Logger.debug(TAG, "createMediaPlayer");

        final Player mediaPlayer = mediaPlayerFactory.create(video, surfaceContainer);
        // Captions are set up before any listener sees the player.
        configureCaptions(mediaPlayer);

        for (PlayerAttachable listener : listeners) {
            listener.attachToPlayer(mediaPlayer);
        }

        Logger.verbose(TAG, "Using media player " + mediaPlayer.getClass().getSimpleName());

        return mediaPlayer;
    }

    /**
     * Shows loading, hides the overlay and drops a queued start, so no start runs in the middle of
     * a seek.
     */
    public void prepareSeek() {
        showLoading();
        videoControlOverlay.hideControls();
        cancelStartPlaying();
    }

    private void cancelStartPlaying() {
        Logger.debug(TAG, "removeCallbacks");
        removeCallbacks(startPlayingRunnable);
    }

    /**
     * Applies the caption state to a new player: the stored preference, or forced on when system
     * captioning is enabled.
     */
    private void configureCaptions(final Player player) {
        player.setRootView(getRootView());

        boolean captionsShowing = captionPreference.get();

        systemCaptionsEnabled = false;
        CaptioningManager captioningManager = Go90Application.getCaptioningManager();
        // System captioning overrides the stored choice and writes it back as on.
        if (captioningManager != null && captioningManager.isEnabled()) {
            captionPreference.set(true);
            captionsShowing = true;
            systemCaptionsEnabled = true;
        }

        if (ivVideoCaptionsButton != null) {
            ivVideoCaptionsButton.setAlpha(captionsShowing ? 1.0f : 0.5f);
        }

        player.setCaptionsEnabled(captionsShowing);
    }

    /**
     * Undoes onClippingStarted: captions button shown, first seek bar child displayed, seek, share
     * and full screen buttons updated, controls enabled.
     */
    private void restoreControls() {
        if (ivVideoCaptionsButton != null) {
            ivVideoCaptionsButton.setVisibility(VISIBLE);
        }
        seekBarAnimator.setDisplayedChild(0);
        updateSeekButtons();
        updateShareVisibility();
        showFullScreenButton();
        videoControlOverlay.setControlsEnabled(true);
    }

    /**
     * Marks content as preparing, so onContentEnded does not finish twice, then shows the finished
     * state and tells the initializer.
     */
    public void finishPlayback(boolean isAttachedToWindow) {
        preparingContent = true;
        videoControlOverlay.scheduleHide();
        videoControlOverlay.showFinishedState();
        playbackInitializer.onPlaybackFinished(isAttachedToWindow);
    }

    /**
     * Dragging the thumb starts a seek; releasing it seeks to the bar's progress, taken as a
     * position in ms.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListenerAdapter() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekable) {
                prepareSeek();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekable) {
                userAction = true;
                seekToPosition(seekBar.getProgress());
            }
        }
    };

    /**
     * Hides captions, full screen and seek buttons while clipping and disables the overlay
     * controls; restoreControls undoes this.
     */
    private final ClipController.ClipListener controlsListener = new ControlsListenerAdapter() {
        @Override
        public void onClipsUpdated() {
            updateShareVisibility();
        }

        @Override
        public void onClippingStarted() {
            if (ivVideoCaptionsButton != null) {
                ivVideoCaptionsButton.setVisibility(GONE);
            }
            if (fullScreenButton != null) {
                fullScreenButton.setVisibility(GONE);
            }
            seekBarAnimator.setDisplayedChild(1);
            videoControlOverlay.setControlsEnabled(false);
            hideSeekButtons();
        }

        @Override
        public void onClippingEnded() {
            restoreControls();
        }
    };

    /**
     * Both the end-of-content check and onCompletion can reach this; the first call finishes
     * playback and sets preparingContent, so a later call only reaches the TV-mode branch.
     */
    private void onContentEnded(Player player) {
        player.complete();
        if (!preparingContent) {
            finishPlayback(true);
        } else if (userPreferences.isTvMode()) {
            playbackInitializer.onContentEnded();
        }
    }

    private boolean isClippingLinear(Player player) {
        return isClipping() && player.getVideo().isLinear();
    }

    /**
     * Reads the video duration and compares it with the player position, adjusted for ads when the
     * video requires it.
     */
    private void enforceDurationLimits(Player player) {
        AbsVideo video = player.getVideo();

        final int positionMillis = video.requiresUplynkAdAdjustment()
                ? player.getAdjustedPosition()
                : player.getCurrentPosition();

        final int durationMillis = video.getDurationMillis();
        // Example: duration 3,600,000 and offset 45,000 trigger once position passes 3,555,000.
        if ((video.isLiveInProgress() || video.isLiveReplayInProgress())
                && durationMillis > 0 && liveSeekOffsetMillis > 0
                && positionMillis > durationMillis - liveSeekOffsetMillis) {
            // Integer division drops the remainder, e.g. 3,599,999 ms becomes 3599 seconds.
            player.setDurationSeconds(durationMillis / 1000);
            liveSeekOffsetMillis = 0;
        }

        // CATCHUP and LIVE videos end as soon as the position passes a positive duration.
        if ((video.getVideoType() == AbsVideo.Type.CATCHUP || video.getVideoType() == AbsVideo.Type.LIVE)
                && durationMillis > 0 && positionMillis > durationMillis) {
            player.endPlayback();
        }
    }

    /**
     * Ends content once position reaches the end plus the player's offset, e.g. 1,200,000 + 5000
     * ends at 1,205,000 ms.
     */
    private void checkEndOfContent(Player player, int currentPosition) {
        if (contentEndMillis > 0L && currentPosition >= contentEndMillis + player.getContentEndOffset()) {
            onContentEnded(player);
        }
    }

    /**
     * The cast throws ClassCastException unless the context resolves to a VideoPlayerActivity.
     */
    private VideoPlayerActivity getVideoPlayerActivity() {
        return (VideoPlayerActivity) ContextUtils.getActivity(getContext());
    }

    /**
     * Transient loss pauses and remembers it; gain resumes only a pause it caused; permanent loss
     * drops focus and tears down. Other focus changes change nothing.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        private boolean pausedByFocusLoss;

        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        pause();
                        pausedByFocusLoss = true;

                        break;
                    // A gain with no earlier transient pause does not start playback.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (pausedByFocusLoss) {
                            play();
                            pausedByFocusLoss = false;
                        }

                        break;
                    // Focus is given up before the teardown; prepareForNewContent then releases
                    // the player.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        audioManager.abandonAudioFocus(this);
                        prepareForNewContent();
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Error processing audio focus change (" + focusChange + ")", e);
            }
        }
    };

    /**
     * Runs once from onFinishInflate after binding; optional views are added only when present.
     */
    private void registerPlaybackListeners() {
        listeners.add(videoProgressView);
        listeners.add(videoControlOverlay);
        if (circleProgressPlay != null && circleProgressPause != null) {
            listeners.add(circleProgressPause);
            listeners.add(circleProgressPlay);
        }
        listeners.add(adProgressView);
        listeners.add(videoClippingView);
        listeners.add(playbackController);
        // This view is added so attachToPlayer hooks mediaPlayerListener onto each player.
        listeners.add(this);
        // The host activity receives every player too.
        listeners.add(getVideoPlayerActivity());
        if (seekUiView != null) {
            listeners.add(seekUiView);
        }
    }

    /**
     * Only players created after this call reach the new listener.
     */
    public void addListener(PlayerAttachable playerListener) {
        listeners.add(playerListener);
    }

    /**
     * Fills pendingSeekMillis from the saved view offset, e.g. 125 seconds gives 125000 ms.
     */
    private void restoreResumePoint(Player player) {
        AbsVideo v = player.getVideo();
        // Only when no seek is pending, the content is seekable and the video is not linear.
        if (pendingSeekMillis == 0 && seekable && !v.isLinear()) {
            AbsVideo.Metadata.Details details = v.getDetails();
            if (details.isCompleted()) {
                // A completed video starts again from 0 and is marked not completed.
                details.setCompleted(false);
                details.setTimeOffsetSeconds(0);
            } else { //set resume point from previous view, if one exists
                int offsetSeconds = details.getTimeOffsetSeconds();
                if (offsetSeconds > 0) {
                    pendingSeekMillis = offsetSeconds * 1000;
                    Logger.debug(TAG, "initializeResumePoint():pendingSeekMillis:offsetSeconds: player.getPreRollStopTime():"
                            + pendingSeekMillis + " " + offsetSeconds + " " + player.getPreRollStopTime());
                }
            }
        }
    }

    /**
     * Null-safe form of shouldPlayFromLivePoint.
     */
    private boolean isLivePointVideo(AbsVideo video) {
        return video != null && video.shouldPlayFromLivePoint();
    }

    /**
     * Example: 15 skip seconds give 15000 ms; missing settings or values give 10000 ms.
     */
    private void loadSkipSettings() {
        GlobalSettings gs = settingsRepository.get();
        if (gs != null && gs.getSkipBackwardSeconds() != null) {
            skipBackwardMillis = (int) TimeUnit.SECONDS.toMillis(gs.getSkipBackwardSeconds());
        } else {
            skipBackwardMillis = 10000;
        }

        if (gs != null && gs.getSkipForwardSeconds() != null) {
            skipForwardMillis = (int) TimeUnit.SECONDS.toMillis(gs.getSkipForwardSeconds());
        } else {
            skipForwardMillis = 10000;
        }
    }

    /**
     * During an ad pod the seek, sponsorship, share and full screen controls are hidden; when it
     * finishes they are shown again under their usual conditions.
     */
    private final UserUpdateCallback.ReadyStateListener playbackStateListener =
            new PlaybackStateAdapter() {
                @Override
                public void onAdPodStarted(Player player) {
                    hideSeekButtons();
                    hideSponsorship();
                    hideShareButton();
                    hideFullScreenButton();
                }

                @Override
                public void onAdPodFinished() {
                    updateSeekButtons();
                    showSponsorship();
                    updateShareVisibility();
                    showFullScreenButton();
                }
            };

    /**
     * Host callbacks: play on a first request calls initialize, and a linear seek calls
     * initializeAt.
     */
    public interface PlaybackInitializer {
        void initialize();

        /**
         * The offset in ms computed by seekToPosition, already capped at now minus air time.
         */
        void initializeAt(int positionMillis);

        void onPlaybackFinished(boolean attached);

        void onUnlock();

        /**
         * Receives preparingContent after a completion.
         */
        void onReadyChanged(boolean preparing);

        void handleSecondaryAction();

        AbsVideo getVideo();

        void onContentEnded();

        /**
         * The control overlay was hidden.
         */
        void onControlsHidden();

        /**
         * Called with onControlsHidden: the host may take back the screen it gave the controls,
         * e.g. hide the system bars again in full screen.
         */
        void onRestoreSystemUi();
    }
}

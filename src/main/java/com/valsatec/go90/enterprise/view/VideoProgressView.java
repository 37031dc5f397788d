/*
 * Drives a seek bar with ad markers and an elapsed/total time label from the attached player, plus
 * a live button for live-experience videos. attachToPlayer registers playerListener (ready state
 * and ad data) and playbackListener (positions, buffering, seeks), and both write into shared
 * fields that updateTimeText and setProgress read. The flags userSeeking and progressSuppressed
 * keep player updates from moving the bar while the user drags, seeks or buffers. onFinishInflate
 * must have injected and bound the fields before attachToPlayer runs, because attachToPlayer uses
 * profileRepository and the seek bar.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.listener.PlaybackStateAdapter;
import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.util.UserUpdateCallback;
import com.valsatec.go90.enterprise.video.player.IdlePlayer;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class VideoProgressView extends LinearLayout
        implements SeekBar.OnSeekBarChangeListener,
        ProfileListener<Profile>,
        PlayerAttachable {
    /**
     * 60000 ms, one of the two candidates in updateLiveThreshold.
     */
    private static final int ONE_MINUTE_MILLIS = (int) TimeUnit.MINUTES.toMillis(1);

    @Inject
    ProfileRepository profileRepository;
    @BindView(R.id.sbVideo)
    AdMarkedSeekBar adMarkedSeekBar;
    @BindView(R.id.tvVideoElapseTime)
    TextView tvVideoElapseTime;
    @BindView(R.id.liveButton)
    FontTextView liveButton;

    /**
     * Format pattern from R.string.x_slash_x, filled with the position and duration strings in
     * updateTimeText.
     */
    private String timeFormat;
    private AbsVideo video;
    private boolean liveExperience;
    private boolean linearVideo;
    private int liveThresholdMillis;
    /**
     * True between start and stop of a touch drag; while set, onPositionChanged returns early and
     * onProgressTick leaves the bar alone.
     */
    private boolean userSeeking;
    /**
     * Set when a seek or buffering starts and cleared only when buffering ends; while set,
     * setProgress drops every update.
     */
    private boolean progressSuppressed;
    /**
     * The pre-roll time is kept in step with the bar by setPreRollTime; the pre/post ad offsets
     * come from playerListener and are applied only to non-linear videos.
     */
    private int preRollAdTimeMillis, preAdOffsetMillis, postAdOffsetMillis;

    /**
     * Added only to non-ad players in attachToPlayer.
     */
    private final UserUpdateCallback.ReadyStateListener playerListener = new PlaybackStateAdapter() {
        @Override
        public void onPlayerReady(final Player player) {
            // A prepared player that has not started keeps the controls hidden until
            // onPlaybackStarted.
            if (!player.isStarted()) {
                hideControls();
            }
        }

        @Override
        public void onPlaybackStarted() {
            showControls();
        }

        @Override
        public void onPreAdOffsetChanged(int preAdOffset) {
            preAdOffsetMillis = preAdOffset;
        }

        @Override
        public void onPostAdOffsetChanged(int postAdOffset) {
            postAdOffsetMillis = postAdOffset;
        }

        @Override
        public void onAdPodsChanged(List<AdPod> adPods) {
            adMarkedSeekBar.setAds(adPods);
            // Only the first pre-roll pod sets the pre-roll time; if the list has none, the
            // earlier value stays.
            for (AdPod pod : adPods) {
                if (pod.isPreRoll()) {
                    setPreRollTime(pod.getStopTimeMillis());
                    break;
                }
            }
        }

    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Progress set from code is already handled by setProgressTime, so only user input is
            // handled here.
            if (!fromUser) {
                return;
            }

            final int videoTime;
            // A user change outside a drag (for example a key press) removes the pre-roll, which
            // updateTimeText adds back: progress 40000, pre-roll 10000, pre-ad offset 5000,
            // non-linear gives 30000, then 30000 - 5000 + 10000 = 35000. During a drag the player
            // maps the bar value to its own time, or the raw value is used when no player exists,
            // and the offsets are skipped.
            if (!userSeeking) {
                videoTime = progress - preRollAdTimeMillis;
            } else {
                final Player player = MediaPlayerFactory.getCurrentPlayer();
                videoTime = player != null ? player.toPlayerTime(progress + preRollAdTimeMillis) : progress;
            }

            final boolean ignoreOffsets = userSeeking;
            updateTimeText(videoTime, bar.getMax(), !ignoreOffsets);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            userSeeking = false;
        }
    };

    private final MediaPlayerListener playbackListener = new MediaPlayerListener() {
        @Override
        public void onBufferProgress(Player player, int percent) {
            // Percent is capped at 100, so 50% of a 120000 ms duration puts the buffer mark at
            // 60000.
            int bufferPos = (int) (Math.min(percent / 100.0f, 1.0f) * player.getDurationMillis());
            adMarkedSeekBar.setSecondaryProgress(bufferPos);
        }

        @Override
        public void onPositionChanged(Player player, int ms, int duration) {
            if (userSeeking) {
                return; // User controlling scrubber
            }

            // The live button is activated only while the player is not time-shifted.
            applyProgress(player, player.getVideo());
            liveButton.setActivated(!player.isTimeShifted());
        }

        @Override
        public void onPlayerPrepared(Player player) {
            AbsVideo video = player.getVideo();
            // Recomputes progress and thumb visibility for the newly prepared video, then sets the
            // near-end threshold from the new duration.
            applyVideo(video);

            showControls();
            liveButton.setVisibility(liveExperience ? VISIBLE : GONE);
            updateLiveThreshold(player.getDurationMillis());
        }

        @Override
        public void onStopped(Player player) {
            hideControls();
        }

        @Override
        public void onSeekStarted(Player player, int ms) {
            // Progress view needs to remain static until
            // buffering after the seek has completed
            progressSuppressed = true;
        }

        @Override
        public void onBufferingStarted(Player player, int bufferPos) {
            // Buffering suppresses progress just like a seek; onBufferingEnded clears the flag for
            // both.
            progressSuppressed = true;
        }

        @Override
        public void onBufferingEnded(Player player) {
            progressSuppressed = false;
        }

        @Override
        public void onProgressTick(Player player, int position) {
            // The bar is left alone while the user drags or while progressSuppressed is set.
            if (!userSeeking) {
                setProgress(position);
            }

            // The end check wins over the near-end check; notifyNearEnd fires on every tick past
            // the threshold, not just once.
            if (position >= player.getDurationMillis()) {
                player.notifyEnded();
            } else if (position >= liveThresholdMillis) {
                player.notifyNearEnd();
            }
        }
    };

    /**
     * The view registers itself as the bar's only listener and forwards every callback to this
     * list in insertion order; seekBarListener is added first in onFinishInflate.
     */
    private final List<SeekBar.OnSeekBarChangeListener> seekListeners = new ArrayList<>();

    public VideoProgressView(Context context) {
        super(context);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview skips injection and binding, so the bound fields stay null there.
        if (isInEditMode()) {
            return;
        }

        // Injection must precede the listener registration below, and ButterKnife.bind must
        // precede any use of adMarkedSeekBar.
        Go90Application.getInstance()
                .getComponent()
                .inject(this);

        ButterKnife.bind(this);
        timeFormat = getResources().getString(R.string.x_slash_x);
        adMarkedSeekBar.setOnSeekBarChangeListener(this);
        addSeekListeners(seekBarListener);
        profileRepository.addListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (SeekBar.OnSeekBarChangeListener listener : seekListeners) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        for (SeekBar.OnSeekBarChangeListener seekListener : seekListeners) {
            seekListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (SeekBar.OnSeekBarChangeListener seekListener : seekListeners) {
            seekListener.onStopTrackingTouch(seekBar);
        }
    }
    /**
     * Replaces the video, linear and live flags and the pre-roll time from the new player before
     * registering listeners.
     */
    @Override
    public void attachToPlayer(final Player player) {
        video = player.getVideo();
        linearVideo = video.isLinear();
        liveExperience = video.requiresLiveExperienceMode();
        setPreRollTime(player.getPreRollAdTimeMillis());
        if (!AdUtils.isAdPlayer(player)) {
            player.addReadyStateListeners(playerListener);
        }

        player.addPlayerListeners(playbackListener);
        // Idle players stop profile updates; any other player resubscribes the view.
        if (player instanceof IdlePlayer) {
            // Unsubscribe updates on idle
            profileRepository.removeListener(this);
        } else {
            profileRepository.addListener(this);
        }
    }

    @Override
    public void onProfileUpdated(Profile profile) {
        // Only updates for the current video's id (case-insensitive) on non-isNfl videos refresh
        // progress. Nothing happens before attachToPlayer sets video.
        if (video != null && video.getId().equalsIgnoreCase(profile.getId()) && !video.isNfl()) {
            setVideoProgress(video);
        }
    }

    /**
     * Duplicates are detected with contains, so adding a listener twice keeps a single entry.
     */
    public void addSeekListeners(SeekBar.OnSeekBarChangeListener... seekListeners) {
        for (SeekBar.OnSeekBarChangeListener listener : seekListeners) {
            // Don't double add the same listener
            if (!this.seekListeners.contains(listener)) {
                this.seekListeners.add(listener);
            }
        }
    }

    /**
     * Passes true, so the ad offsets and pre-roll shift the shown position.
     */
    public void setProgressTime(int positionMillis, int durationMillis) {
        updateTimeText(positionMillis, durationMillis, true);
    }

    /**
     * With the third argument true, the position becomes max(0, position - preAdOffset + preRoll),
     * with the pre-ad offset skipped for linear videos; otherwise it is shown as given. For a
     * non-live video, the duration has the post-ad offset removed (non-linear only) and the
     * pre-roll added unless the video requires the Uplynk adjustment: 600000 - 30000 + 15000 =
     * 585000. The non-live branch reads video, so attachToPlayer must have run.
     */
    public void updateTimeText(int positionMillis, int durationMillis, boolean ignoreOffsets) {
        String position = TimeFormatter.formatDuration(
                ignoreOffsets ?
                        Math.max(0, positionMillis - (linearVideo ? 0 : preAdOffsetMillis) + preRollAdTimeMillis) : positionMillis);

        if (liveExperience) {
            tvVideoElapseTime.setText(position);
        } else {
            durationMillis -= linearVideo ? 0 : postAdOffsetMillis;
            String duration = TimeFormatter.formatDuration(
                    video.requiresUplynkAdAdjustment() ?
                            durationMillis : durationMillis + preRollAdTimeMillis);

            tvVideoElapseTime.setText(String.format(timeFormat, position, duration));
        }
    }

    public void setThumbListener(AdMarkedSeekBar.ThumbListener listener) {
        adMarkedSeekBar.setThumbListener(listener);
    }

    private void applyProgress(Player player, AbsVideo video) {
        // AdUtils derives both values from the player, the video and the bar's current progress.
        int max = AdUtils.getDurationMillis(player, video);
        int position = AdUtils.getPositionMillis(
                player, video, adMarkedSeekBar.getProgress());

        // The max is set before the progress so the new position is not clamped to the old max.
        setMax(max);
        // With no player and a completed video the bar resets to 0, yet the time text still shows
        // the computed position.
        setProgress(
                player == null && video.getDetails().isCompleted() ? 0 : position);

        setProgressTime(position, max);
    }

    private void setVideoProgress(AbsVideo video) {
        // The current player may be null here, which applyProgress covers.
        applyProgress(
                MediaPlayerFactory.getCurrentPlayer(), video);
    }

    private void setMax(int max) {
        adMarkedSeekBar.setMax(max);
    }

    private void setProgress(int progress) {
        if (!progressSuppressed) {
            adMarkedSeekBar.setProgress(progress);
        }
    }

    private void applyVideo(AbsVideo video) {
        setVideoProgress(video);

        // The thumb is shown only for seekable content.
        adMarkedSeekBar.setThumbVisible(
                video.isContentSeekable());
    }

    private void hideControls() {
        adMarkedSeekBar.setVisibility(GONE);
        tvVideoElapseTime.setVisibility(GONE);
        liveButton.setVisibility(GONE);
    }

    private void showControls() {
        adMarkedSeekBar.setVisibility(VISIBLE);
        tvVideoElapseTime.setVisibility(VISIBLE);
        liveButton.setVisibility(liveExperience ? VISIBLE : GONE);
    }

    private void setPreRollTime(int millis) {
        preRollAdTimeMillis = millis;
        adMarkedSeekBar.setPreRollAdTimeMillis(millis);
    }

    /**
     * Takes the later of the 90% mark and one minute before the end: 1800000 ms gives max(1740000,
     * 1620000) = 1740000, while 300000 ms gives max(240000, 270000) = 270000. The two meet at a
     * 10-minute duration.
     */
    private void updateLiveThreshold(int duration) {
        int percentThreshold = duration - Math.round(duration * 0.1f);
        int timeThreshold = duration - ONE_MINUTE_MILLIS;
        liveThresholdMillis = Math.max(timeThreshold, percentThreshold);
    }

}

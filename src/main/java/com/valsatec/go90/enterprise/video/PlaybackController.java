/*
 * Passes video requests from screens on to the registered PlaybackListeners, and follows the
 * content player for resume points and BI events. Requests flow through play(video, view, mode),
 * which may reset the stored offset for a non-resumable autoplay, records the selected video and
 * fans out to the listeners. The player view calls attachToPlayer, which hooks sessionListener
 * onto the content player. That listener and onDetached call saveResumePoint, which updates the
 * video locally and hands a server request to send, a queue one save deep. The flags autoplay,
 * pausedByUser, resumeOnFocus, userSeek and fetchingLiveStream are set by the view and used up by
 * the start, seek and stop callbacks.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;

import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.listener.SeekBarListenerAdapter;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.SetResumePointRequest;
import com.valsatec.go90.enterprise.networking.PlaybackApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's one playback controller. Screens and items ask it to play a video (in a mode), and
 * it passes each request on to the registered PlaybackListeners, the player screen among them.
 * It also follows the content player of the player view: it stores the viewer's resume point on
 * the server when playback pauses, stops, finishes and every 30 seconds while it plays, and it
 * reports starts, seeks and failures as BI events.
 */
@Singleton
public class PlaybackController implements PlayerAttachable {

    private static final String TAG = PlaybackController.class.getSimpleName();
    /**
     * Event type names passed to the BI service: UI_EVENT for seeks, METRIC_EVENT for starts and
     * failures.
     */
    private static final String UI_EVENT = "oncue.app.ui-UIEvent-2.0.1";
    private static final String METRIC_EVENT = "oncue.app.metric-MetricEvent-2.0.1";
    /**
     * 30,000 ms; onProgress saves once at least this much elapsedRealtime has passed since
     * lastSavedAt.
     */
    private static final long RESUME_SAVE_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

    /**
     * What a request asks of the player: PREFETCH only warms the stream address, UPDATE_DETAILS
     * shows the video without playing it, AUTOPLAY plays it.
     */
    public enum PlaybackMode {
        PREFETCH,
        AUTOPLAY,
        UPDATE_DETAILS
    }

    /**
     * Receives the playback requests.
     */
    public interface PlaybackListener {

        void onVideoSelected(AbsVideo video, View view, PlaybackMode mode);
    }

    private final Application application;
    private final Session session;
    private final ProfileRepository profileRepository;
    private final PlaybackApi api;
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside onVideoSelected without
     * disturbing the loop in play.
     */
    private final List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Last video shown or played; PREFETCH never changes it. setPrimaryVideo uses it to skip a
     * repeat, and onInitializationError uses it to name the failed video.
     */
    private AbsVideo selectedVideo;
    /**
     * Used once: play sets it back to true after every request, so setAutoPlayResumable(false)
     * only affects the next request, whatever its mode.
     */
    private boolean autoPlayResumable = true;
    private boolean autoplay;

    /**
     * The content player being followed. Ad players never land here, and onStopped clears it when
     * that player stops.
     */
    private Player player;
    private boolean pausedByUser;
    private boolean resumeOnFocus = true;
    private boolean fetchingLiveStream;
    private boolean userSeek;
    private long playRequestedAt;
    private long contentRequestedAt;
    /**
     * elapsedRealtime of the last save that got past the linear, started and ad checks. It is set
     * even when the position was zero, so the 30 s interval restarts then too.
     */
    private long lastSavedAt;
    /**
     * Video id, whole seconds and completion of the last stored point, used to drop identical
     * saves.
     */
    private String lastSavedKey;
    /**
     * True from send until that call answers; pendingSave holds at most one later save, the
     * newest.
     */
    private boolean saveInFlight;
    private PendingSave pendingSave;

    private final MediaPlayerListener sessionListener = new MediaPlayerListener() {
        @Override
        public void onPlayingChanged(Player player, boolean isPlaying) {
            // Only a pause saves here. When playing stops and the player is not paused, nothing is
            // saved.
            if (!isPlaying && player.isPaused()) {
                saveResumePoint(player, false);
            }
        }

        @Override
        public void onProgress(Player player, int positionMillis, int discontinuityMillis) {
            // Example: saved at 10,000 ms, a progress tick at 39,999 ms skips and one at 40,000 ms
            // saves. For linear videos saveResumePoint returns before moving lastSavedAt, so every
            // tick calls it and it returns at once.
            if (SystemClock.elapsedRealtime() - lastSavedAt >= RESUME_SAVE_INTERVAL_MILLIS) {
                saveResumePoint(player, false);
            }
        }

        @Override
        public void onPlayerCompleted(Player player) {
            // Saved as completed, so the position sent is the full duration.
            saveResumePoint(player, true);
        }

        @Override
        public void onStopped(Player player) {
            // A completed player was already saved as completed by onPlayerCompleted. Saving it
            // again as not completed would give a different key and mark it unfinished. During a
            // live refetch the old player's stop is skipped too.
            if (!fetchingLiveStream && !player.isCompleted()) {
                saveResumePoint(player, false);
            }
            // Cleared only when the stopped player is still the one followed, so the stop of a
            // replaced player does not drop the new one.
            if (PlaybackController.this.player == player) {
                PlaybackController.this.player = null;
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListenerAdapter() {
        private int scrubStart;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Progress at touch start, so the seek event can name where scrubbing began.
            scrubStart = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A scrub that ends where it started, or one with no player, sends nothing; the event
            // value is the new progress.
            if (player != null && seekBar.getProgress() != scrubStart) {
                sendEvent(UI_EVENT, "seek", player.getVideo(), seekBar.getProgress(), "scrub from " + scrubStart);
            }
        }
    };

    @Inject
    public PlaybackController(Application application, Session session, ProfileRepository profileRepository,
            Retrofit retrofit) {
        this.application = application;
        this.session = session;
        this.profileRepository = profileRepository;
        // Retrofit builds the API once for this singleton.
        this.api = retrofit.create(PlaybackApi.class);
    }

    // ---------------------------------------------------------------- requests

    public void addListener(PlaybackListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a request once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * A tap on a video shows it.
     */
    public void play(AbsVideo video, View view) {
        play(video, view, PlaybackMode.UPDATE_DETAILS);
    }

    /**
     * A video opened from elsewhere (its page comes next): its stream address is warmed.
     */
    public void launch(AbsVideo video, View view) {
        play(video, view, PlaybackMode.PREFETCH);
    }

    /**
     * The main video of a page; shown unless it already is.
     */
    public void setPrimaryVideo(AbsVideo video) {
        if (video != null && !video.equals(selectedVideo)) {
            play(video, null, PlaybackMode.UPDATE_DETAILS);
        }
    }

    public void play(AbsVideo video, View view, PlaybackMode mode) {
        if (video == null) {
            return;
        }
        // Only an AUTOPLAY can be reset, and only when the last setAutoPlayResumable asked for it.
        // The video's details are changed in place before any listener sees the video.
        if (mode == PlaybackMode.AUTOPLAY && !autoPlayResumable) {
            // Played from the start rather than from where it was left.
            video.getDetails().setTimeOffsetSeconds(0);
            video.getDetails().setCompleted(false);
        }
        autoPlayResumable = true;
        // A prefetch only warms a stream, so the video on screen stays the selected one.
        if (mode != PlaybackMode.PREFETCH) {
            selectedVideo = video;
        }
        for (PlaybackListener listener : listeners) {
            listener.onVideoSelected(video, view, mode);
        }
    }

    /**
     * The next playback start comes from an autoplay, not from the viewer.
     */
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    /**
     * Whether the next AUTOPLAY request may resume the video where it was left.
     */
    public void setAutoPlayResumable(boolean resumable) {
        autoPlayResumable = resumable;
    }

    // ---------------------------------------------------------------- the player view

    @Override
    public void attachToPlayer(Player player) {
        // Ad players are ignored, so resume points and lastSavedAt follow only the content.
        if (AdUtils.isAdPlayer(player)) {
            return;
        }
        this.player = player;
        // Forgetting the last key lets a new player store the same second again. Setting
        // lastSavedAt to now puts the first periodic save 30 s into this player.
        lastSavedKey = null;
        lastSavedAt = SystemClock.elapsedRealtime();
        player.addPlayerListeners(sessionListener);
    }

    /**
     * The player view is back on screen: a player that the system paused (not the viewer)
     * plays on, unless resuming on focus was turned off.
     */
    public void onAttached() {
        // Resumes only when all of these hold: resume on focus is allowed, the viewer did not
        // pause, a player is followed, and it is paused.
        if (resumeOnFocus && !pausedByUser && player != null && player.isPaused()) {
            player.resume();
        }
    }

    public void onDetached() {
        if (player != null) {
            // Saves with the player's own completed flag, so leaving a finished video keeps it
            // finished.
            saveResumePoint(player, player.isCompleted());
        }
    }

    public void onPlayRequested() {
        // Start of the wait that onPlaybackStarting reports; 0 there means no request is waiting.
        playRequestedAt = SystemClock.elapsedRealtime();
    }

    public void onContentRequested(Player player, String url) {
        contentRequestedAt = SystemClock.elapsedRealtime();
        Logger.info(TAG, "Content of " + player.getVideo().getId() + " requested: " + url);
    }

    public void onPlayerPrepared(Player player) {
        Logger.info(TAG, "Prepared " + player.getVideo().getId() + " in "
                + (SystemClock.elapsedRealtime() - contentRequestedAt) + " ms");
    }

    /**
     * A playback starts (a new one, not a resume): reported with the time since play was asked
     * for and whether it was an autoplay.
     */
    public void onPlaybackStarting(Player player, int pendingSeekMillis) {
        // Example: play requested at 5,000 ms and the start at 6,200 ms give 1,200. Without a
        // request since the last start the value is 0. A pending seek to 15,000 ms makes the
        // reason "autoplay at 15000" or "user at 15000".
        long waited = playRequestedAt > 0 ? SystemClock.elapsedRealtime() - playRequestedAt : 0;
        sendEvent(METRIC_EVENT, "play", player.getVideo(), waited,
                (autoplay ? "autoplay" : "user") + (pendingSeekMillis > 0 ? " at " + pendingSeekMillis : ""));
        // Each start uses up these flags: the next start counts as the viewer's unless setAutoplay
        // is called again, and earlier pause and focus choices no longer apply.
        autoplay = false;
        pausedByUser = false;
        resumeOnFocus = true;
        playRequestedAt = 0;
    }

    public void onPlaybackResumed(Player player) {
        pausedByUser = false;
        resumeOnFocus = true;
        Logger.debug(TAG, "Resumed " + player.getVideo().getId());
    }

    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    public void setResumeOnFocus(boolean resumeOnFocus) {
        this.resumeOnFocus = resumeOnFocus;
    }

    /**
     * While a live stream is fetched anew for a seek, the old player's end is not a stop.
     */
    public void setFetchingLiveStream(boolean fetchingLiveStream) {
        this.fetchingLiveStream = fetchingLiveStream;
    }

    /**
     * The next seek is the viewer's.
     */
    public void onUserSeek() {
        // Used up by the next trackRewind or trackFastForward, which clears it whether or not an
        // event is sent.
        userSeek = true;
    }

    public void trackRewind(boolean updateAnalytics, int newPositionMillis) {
        trackSeek(updateAnalytics, newPositionMillis, "rewind");
    }

    public void trackFastForward(boolean updateAnalytics, int newPositionMillis) {
        trackSeek(updateAnalytics, newPositionMillis, "fastForward");
    }

    private void trackSeek(boolean updateAnalytics, int newPositionMillis, String reason) {
        if (updateAnalytics && player != null) {
            // A seek not flagged by onUserSeek gets " by key" on its reason, e.g. "rewind by key".
            sendEvent(UI_EVENT, "seek", player.getVideo(), newPositionMillis, reason + (userSeek ? "" : " by key"));
        }
        userSeek = false;
    }

    public void onInitializationError(String title, String message, String reason) {
        Logger.error(TAG, "Playback failed: " + title + " (" + message + ") " + reason);
        // Reported against selectedVideo with value 0; with no video selected, sendEvent sends
        // nothing.
        sendEvent(METRIC_EVENT, "playError", selectedVideo, 0, title + ": " + reason);
    }

    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    // ---------------------------------------------------------------- resume points

    /**
     * Stores where the viewer is in the content of an on-demand video: on the video itself (the
     * profile repository tells the progress views) and on the server. Linear programmes and streams that never started have none.
     */
    private void saveResumePoint(Player player, boolean completed) {
        final AbsVideo video = player.getVideo();
        // Linear programmes, players not yet started and ad players leave before lastSavedAt
        // moves.
        if (video.isLinear() || !player.isStarted() || AdUtils.isAdPlayer(player)) {
            return;
        }
        // A finished video is stored at its full duration, any other at the player's adjusted
        // position.
        int durationMillis = AdUtils.getDuration(player, video);
        int positionMillis = completed ? durationMillis : player.getAdjustedPosition();
        // Whole seconds, truncated: 61,999 ms gives 61.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(positionMillis);
        lastSavedAt = SystemClock.elapsedRealtime();
        if (seconds == 0 && !completed) {
            // Nothing of the content watched yet (the pre-roll, say): nothing to resume.
            return;
        }
        // Example: id v1 at 61,500 ms gives v1@61, and completed adds /done after the duration's
        // seconds. A second save within the same second repeats the key and stops here.
        String key = video.getId() + "@" + seconds + (completed ? "/done" : "");
        if (key.equals(lastSavedKey)) {
            return;
        }
        lastSavedKey = key;
        AbsVideo.Metadata.Details details = video.getDetails();
        // The local details change even without a session: completed sets the offset to 0,
        // otherwise to the stored seconds. The repository update comes before any server call.
        details.setCompleted(completed);
        details.setTimeOffsetSeconds(completed ? 0 : (int) seconds);
        profileRepository.updateVideo(video);
        // Without an access token only the local copy changes.
        if (!session.hasAccessToken()) {
            return;
        }
        // The token is read now, so a queued save carries the token from the moment it was made.
        send(new PendingSave(session.getAccessToken(), video.getId(),
                new SetResumePointRequest(video.getId(), seconds, durationMillis)));
    }

    /**
     * One save is on its way at a time, so the server gets them in order; of the saves made
     * meanwhile only the last is sent after it.
     */
    private void send(PendingSave save) {
        // Example: A is in flight, then B and C arrive. C replaces B, and C is sent when A
        // answers.
        if (saveInFlight) {
            pendingSave = save;
            return;
        }
        saveInFlight = true;
        final String assetId = save.assetId;
        api.setResumePoint(save.accessToken, assetId, save.request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    Logger.warn(TAG, "Resume point of " + assetId + " refused: " + response.code());
                }
                // Both an answer and a failure move on to the next save, so a refused or lost save
                // never leaves the queue stuck.
                sendNext();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.warn(TAG, "Resume point of " + assetId + " not stored", t);
                sendNext();
            }
        });
    }

    private void sendNext() {
        // Cleared before send, so the next save goes out instead of being queued again.
        saveInFlight = false;
        PendingSave next = pendingSave;
        pendingSave = null;
        if (next != null) {
            send(next);
        }
    }

    private static final class PendingSave {
        final String accessToken;
        final String assetId;
        final SetResumePointRequest request;

        PendingSave(String accessToken, String assetId, SetResumePointRequest request) {
            this.accessToken = accessToken;
            this.assetId = assetId;
            this.request = request;
        }
    }

    private void sendEvent(String type, String name, AbsVideo video, long value, String reason) {
        if (video == null) {
            return;
        }
        String from = new Uri.Builder().scheme("app").authority("player")
                .appendQueryParameter("id", video.getId()).build().toString();
        BIEventsIntentService.enqueueBIEvent(application, type, name,
                EventFactory.createEvent(from, from, null, value, reason));
    }
}

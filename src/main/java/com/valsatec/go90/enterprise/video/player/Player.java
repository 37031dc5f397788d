/*
 * Base of all players. It keeps three listener lists, the ad breaks of the stream, and the flags
 * for start, completion and stream end, and it turns a subclass's reports into listener callbacks.
 * A subclass calls reportPrepared once the media is loaded, which reads the ad pods. After that,
 * reportPlaying, reportProgress and reportSeekComplete move the play head through the pods via
 * updateAdState. complete, endPlayback and notifyEnded end the content through one shared path,
 * and reportReleased clears the ad state, reports onStopped and drops every listener.
 */
package com.valsatec.go90.enterprise.video.player;

import android.view.View;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.util.AdEvents;
import com.valsatec.go90.enterprise.util.UserUpdateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Plays one stream of one video. The stream is the video's content with its ad breaks stitched
 * in: a "stream" position counts the ads, a "content" position does not. The ad breaks come from
 * the video's ads (the play answer the URL came with). Subclasses do the media work; this class
 * keeps the listeners, the timeline arithmetic and the ad state, and tells the listeners about
 * both. Used on the main thread.
 */
public abstract class Player {

    /**
     * The report methods here set PREPARED, PLAYING, PAUSED, ERROR and RELEASED; other states come
     * from subclasses, such as COMPLETED from IdlePlayer's haltPlayback.
     */
    public enum PlayerState {
        IDLE,
        BUFFERING,
        PREPARED,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR,
        RELEASED
    }

    /**
     * How far a skip forward or back moves.
     */
    static final int SKIP_MILLIS = (int) TimeUnit.SECONDS.toMillis(10);
    /**
     * A live stream whose position is further than this behind the live head is time-shifted.
     */
    private static final int TIME_SHIFT_TOLERANCE_MILLIS = (int) TimeUnit.SECONDS.toMillis(30);

    protected final AbsVideo video;
    /**
     * Copy-on-write lists: a listener that adds listeners during a callback does not disturb the
     * loop, and the newly added listener is first called for the next event.
     */
    private final List<MediaPlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<UserUpdateCallback.ReadyStateListener> readyStateListeners = new CopyOnWriteArrayList<>();
    private final List<AdEvents.Listener> adListeners = new CopyOnWriteArrayList<>();

    /**
     * Empty until reportPrepared; after that it is sorted by event time, holds no zero-length
     * pods, and is unmodifiable.
     */
    private List<AdPod> adPods = Collections.emptyList();
    /**
     * Non-null exactly while the last position handled by updateAdState lies inside a pod; isInAd
     * reads it.
     */
    private AdPod currentPod;
    /**
     * The ad announced last, so each ad of a pod is announced only once.
     */
    private AdPod.AdBundle currentBundle;
    /**
     * Ad time before the last position reported to the ready-state listeners; updateAdState
     * reports only changes to it.
     */
    private int preAdOffsetMillis;
    /**
     * 0 means no override; any positive value takes precedence in getDurationMillis.
     */
    private int durationOverrideMillis;
    private String dataSource;
    /**
     * Set by the first reportPlaying and never cleared here, so onPlayerStarted and
     * onPlaybackStarted come once per player.
     */
    private boolean started;
    /**
     * completed and streamEnded are reset by reportPlaying, so a replay after the end can finish
     * again; nearEnd is not reset here.
     */
    private boolean completed;
    private boolean streamEnded;
    private boolean nearEnd;
    protected PlayerState state = PlayerState.IDLE;

    protected Player(AbsVideo video) {
        this.video = video;
    }

    // ---------------------------------------------------------------- listeners

    public void addListeners(MediaPlayerListener... listeners) {
        addAll(playerListeners, listeners);
    }

    /**
     * Adds to the same list as addListeners.
     */
    public void addPlayerListeners(MediaPlayerListener... listeners) {
        addAll(playerListeners, listeners);
    }

    public void addReadyStateListeners(UserUpdateCallback.ReadyStateListener... listeners) {
        addAll(readyStateListeners, listeners);
    }

    /**
     * Adds to the same list as addReadyStateListeners.
     */
    public void addAdPodListeners(UserUpdateCallback.ReadyStateListener... listeners) {
        addAll(readyStateListeners, listeners);
    }

    public void addAdListeners(AdEvents.Listener... listeners) {
        addAll(adListeners, listeners);
    }

    /**
     * A listener added twice is told once.
     */
    private static <T> void addAll(List<T> list, T[] listeners) {
        for (T listener : listeners) {
            // Null entries are skipped, and duplicates are judged with equals.
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Called by reportReleased after onStopped, so no callback reaches these listeners after
     * release.
     */
    protected void clearListeners() {
        playerListeners.clear();
        readyStateListeners.clear();
        adListeners.clear();
    }

    // ---------------------------------------------------------------- media, done by subclasses

    /**
     * Where the stream comes from; prepareAsync then loads it.
     */
    public void setDataSource(String uri) throws IOException {
        // Only stores the URI here; nothing in this class throws the declared IOException.
        dataSource = uri;
    }

    public String getDataSource() {
        return dataSource;
    }

    public abstract void prepareAsync();

    /**
     * Stream position to go to once prepared, before onPlayerPrepared is reported.
     */
    public abstract void setStartPosition(int positionMillis);

    /**
     * Starts playing once prepared, or resumes.
     */
    public abstract void startPlayback();

    public abstract void pausePlayback();

    public void resume() {
        // In PREPARED, PLAYING or any other state this does nothing, so resume never starts a
        // player that was not paused.
        if (isPaused()) {
            startPlayback();
        }
    }

    /**
     * Goes to a stream position (a time of the stream; a stream here starts at time 0).
     */
    public abstract void seekToTime(int positionMillis);

    public abstract void skipForward();

    public abstract void skipBackward();

    /**
     * The stream position, ads included.
     */
    public abstract int getCurrentPosition();

    /**
     * The position the player had last, kept after it stopped or failed.
     */
    public abstract int getLastPosition();

    /**
     * The length of the stream as the media reports it; 0 before it is known.
     */
    protected abstract int getStreamDuration();

    /**
     * Milliseconds loaded beyond the current position.
     */
    public abstract int getBufferedAhead();

    /**
     * How far the last seek landed from where it was asked to go, for instance before a key
     * frame; added to the position it gives back the intended one.
     */
    public abstract int getPositionCorrection();

    public abstract void setCaptionsEnabled(boolean enabled);

    /**
     * Size of the caption text, in scaled pixels.
     */
    public abstract void setCaptionTextSize(float sizeSp);

    /**
     * The window's root view; the screen stays on through it while this player plays.
     */
    public abstract void setRootView(View rootView);

    /**
     * Takes the player off its display; releasePlayer follows.
     */
    public abstract void detach();

    public abstract void releasePlayer();

    /**
     * Stops the media for good at the end of the content, keeping the player.
     */
    protected abstract void haltPlayback();

    // ---------------------------------------------------------------- state

    public AbsVideo getVideo() {
        return video;
    }

    public AbsVideo getCurrentVideo() {
        return video;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    public boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    /**
     * Started and not yet finished: playing, paused or buffering.
     */
    public boolean isActive() {
        return started && (state == PlayerState.PLAYING || state == PlayerState.PAUSED
                || state == PlayerState.BUFFERING);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isReleased() {
        return state == PlayerState.RELEASED;
    }

    public boolean isInAd() {
        return currentPod != null;
    }

    /**
     * Ads of a video that skips ads, and ad breaks of no length, show no ad UI.
     */
    public boolean isAdUiSuppressed() {
        return video.getMetadata().isSkipAds() || (currentPod != null && currentPod.isZeroDuration());
    }

    /**
     * A live programme watched more than 30 seconds behind its live head.
     */
    public boolean isTimeShifted() {
        // Compared on the content position, so ad time already played does not count as lag: a
        // head of 600000 and a content position of 560000 differ by 40000, which is above 30000,
        // so the stream is time-shifted.
        return video.isLiveInProgress()
                && video.getHeadOfLiveStreamMillis() - getAdjustedPosition() > TIME_SHIFT_TOLERANCE_MILLIS;
    }

    // ---------------------------------------------------------------- timeline

    /**
     * The content position: the stream position without the ads before it.
     */
    public int getAdjustedPosition() {
        return toPlayerTime(getCurrentPosition());
    }

    /**
     * The stream length, or the length set by setDurationSeconds.
     */
    public int getDurationMillis() {
        // The override comes first, then the media's length, then the video's own length; when
        // getStreamDuration gives 0, as it does before the length is known, the video's value is
        // used.
        if (durationOverrideMillis > 0) {
            return durationOverrideMillis;
        }
        int streamDuration = getStreamDuration();
        return streamDuration > 0 ? streamDuration : video.getDurationMillis();
    }

    /**
     * Fixes the length, for a live programme whose stream keeps growing.
     */
    public void setDurationSeconds(int seconds) {
        // A value of 0 or less disables the override, since getDurationMillis only uses it when it
        // is positive.
        durationOverrideMillis = (int) TimeUnit.SECONDS.toMillis(seconds);
    }

    /**
     * Where the pre-roll ends on the stream; 0 without one.
     */
    public int getPreRollStopTime() {
        AdPod preRoll = getPreRoll();
        return preRoll == null ? 0 : preRoll.getStopTimeMillis();
    }

    public int getPreRollAdTimeMillis() {
        AdPod preRoll = getPreRoll();
        return preRoll == null ? 0 : preRoll.getStopTimeMillis() - preRoll.getEventTimeMillis();
    }

    private AdPod getPreRoll() {
        // Returns the first pre-roll pod in event-time order.
        for (AdPod pod : adPods) {
            if (pod.isPreRoll()) {
                return pod;
            }
        }
        return null;
    }

    /**
     * A stream position as content position, the time of the video itself (as a shared clip
     * plays it): the ads before it are taken off, and a position inside an ad maps to the content
     * point the ad interrupts.
     */
    public int toPlayerTime(int streamPositionMillis) {
        // With pods from 0 to 30000 and from 600000 to 660000, stream 45000 gives 15000. Stream
        // 630000, inside the second ad, gives 630000 - 30000 - 30000 = 570000, the content point
        // where that ad begins. A position equal to a pod's start subtracts nothing, since no ad
        // time has passed yet.
        int content = streamPositionMillis;
        for (AdPod pod : adPods) {
            int start = pod.getEventTimeMillis();
            int stop = pod.getStopTimeMillis();
            if (streamPositionMillis >= stop) {
                content -= stop - start;
            } else if (streamPositionMillis > start) {
                content -= streamPositionMillis - start;
            }
        }
        // Clamped so the result is never negative.
        return Math.max(0, content);
    }

    /**
     * A content position as stream position: the ads before it are added.
     */
    public int toStreamPosition(int contentPositionMillis) {
        int stream = contentPositionMillis;
        for (AdPod pod : adPods) {
            // The test uses the running total, so the pods must be in event-time order. With the
            // pods above, content 15000 becomes 45000. Content 570000 becomes 600000 and then,
            // because the second pod starts there, 660000, the first content moment after that ad.
            // So toPlayerTime(630000) is 570000, but toStreamPosition(570000) is 660000.
            if (pod.getEventTimeMillis() <= stream) {
                stream += pod.getStopTimeMillis() - pod.getEventTimeMillis();
            }
        }
        return stream;
    }

    /**
     * Ad time on the stream before the end of the content (the video's contentEndMs), so that
     * contentEndMs plus this is the stream position where the content ends.
     */
    public int getContentEndOffset() {
        long contentEnd = video.getDetails().getContentEndMs();
        // A missing or non-positive contentEndMs means no offset; with the pods above, a
        // contentEndMs of 1200000 maps to 1290000, an offset of 90000.
        if (contentEnd <= 0) {
            return 0;
        }
        return toStreamPosition((int) contentEnd) - (int) contentEnd;
    }

    /**
     * Clips start after the pre-roll.
     */
    public int getMinClipTime() {
        return getPreRollStopTime();
    }

    /**
     * Clips end at the end of the stream, or, live, where the stream has got to.
     */
    public int getMaxClipTime() {
        // While live, a clip can reach only as far as the current stream position.
        return video.isLiveInProgress() ? getCurrentPosition() : getDurationMillis();
    }

    // ---------------------------------------------------------------- completion

    /**
     * The content is over (the credits started, or the stream ended): playback stops and the
     * video counts as watched. Only the first call does anything.
     */
    public void complete() {
        if (completed) {
            return;
        }
        // Unlike endPlayback, this path never reports onCompletion; it only halts playback and
        // finishes the content.
        haltPlayback();
        finishContent();
    }

    /**
     * Ends playback as if the stream had run out, for a programme whose time is up.
     */
    public void endPlayback() {
        if (isReleased()) {
            return;
        }
        // Guarded only by release; a second call halts again, and onStreamEnded's own flag keeps
        // the callbacks from repeating.
        haltPlayback();
        onStreamEnded();
    }

    /**
     * The position reached the length of the stream.
     */
    public void notifyEnded() {
        // Once complete() has run, reaching the end does nothing more.
        if (!completed) {
            endPlayback();
        }
    }

    /**
     * The position reached the last stretch of the stream; the listeners hear it once.
     */
    public void notifyNearEnd() {
        // Ignored once the content is finished.
        if (!nearEnd && !completed) {
            nearEnd = true;
            for (MediaPlayerListener listener : playerListeners) {
                listener.onNearEnd(this);
            }
        }
    }

    /**
     * The stream ran out (or was ended): the content is finished, then onCompletion, once.
     */
    protected void onStreamEnded() {
        if (streamEnded) {
            return;
        }
        streamEnded = true;
        // finishContent may already have run through complete(); in that case only onCompletion is
        // sent.
        finishContent();
        for (MediaPlayerListener listener : playerListeners) {
            listener.onCompletion(this);
        }
    }

    private void finishContent() {
        if (completed) {
            return;
        }
        completed = true;
        // The ad state is cleared first, so listeners hear onAdPodFinished and onReady before
        // onPlayerCompleted; the video's details are marked completed before the onPlayerCompleted
        // loop runs.
        clearAdState();
        video.getDetails().setCompleted(true);
        for (MediaPlayerListener listener : playerListeners) {
            listener.onPlayerCompleted(this);
        }
    }

    // ---------------------------------------------------------------- reports for subclasses

    protected void setState(PlayerState newState) {
        // Setting the current state again reports nothing.
        if (state != newState) {
            state = newState;
            for (MediaPlayerListener listener : playerListeners) {
                listener.onStateChanged(newState);
            }
        }
    }

    /**
     * The stream is prepared: its ad breaks are read from the video's ads.
     */
    protected void reportPrepared() {
        // The pods are read before any callback, so listeners of onPlayerPrepared already see the
        // ad timeline.
        adPods = readAdPods(video);
        setState(PlayerState.PREPARED);
        for (MediaPlayerListener listener : playerListeners) {
            listener.onPlayerPrepared(this);
        }
        int totalAdMillis = 0;
        for (AdPod pod : adPods) {
            totalAdMillis += pod.getStopTimeMillis() - pod.getEventTimeMillis();
        }
        // Taken at the current position, which setStartPosition may have moved: with pods of 30000
        // and 60000 and a start at stream 45000, the total ad time is 90000 and the pre-ad offset
        // is 30000. It is stored without a change check, so updateAdState reports only later
        // changes.
        preAdOffsetMillis = adMillisBefore(getCurrentPosition());
        for (UserUpdateCallback.ReadyStateListener listener : readyStateListeners) {
            listener.onAdPodsChanged(adPods);
            listener.onPostAdOffsetChanged(totalAdMillis);
            listener.onPreAdOffsetChanged(preAdOffsetMillis);
            listener.onPlayerReady(this);
        }
    }

    protected void reportPlaying() {
        completed = false;
        streamEnded = false;
        setState(PlayerState.PLAYING);
        boolean first = !started;
        started = true;
        // On the first play only, each listener hears onPlayerStarted right before its own
        // onPlayingChanged(true).
        for (MediaPlayerListener listener : playerListeners) {
            if (first) {
                listener.onPlayerStarted(this);
            }
            listener.onPlayingChanged(this, true);
        }
        if (first) {
            for (UserUpdateCallback.ReadyStateListener listener : readyStateListeners) {
                listener.onPlaybackStarted();
            }
        }
        // Checked at once, so a start inside a pre-roll enters the pod without waiting for the
        // first progress tick.
        updateAdState(getCurrentPosition());
    }

    protected void reportPaused() {
        setState(PlayerState.PAUSED);
        for (MediaPlayerListener listener : playerListeners) {
            listener.onPlayingChanged(this, false);
        }
    }

    /**
     * Unlike reportPaused, this leaves the state as it is.
     */
    protected void reportStopped() {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onPlayingChanged(this, false);
        }
    }

    protected void reportRenderingStarted() {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onRenderingStarted(this);
        }
    }

    protected void reportVideoSize(int width, int height) {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onVideoSizeChanged(this, width, height);
        }
    }

    protected void reportProgress(int positionMillis, int previousPositionMillis) {
        int duration = getDurationMillis();
        // Only the pre-roll is taken off, not later ads: with a pre-roll ending at 30000, stream
        // 45000 gives 15000 and stream 10000 is clamped to 0.
        int barPosition = Math.max(0, positionMillis - getPreRollStopTime());
        for (MediaPlayerListener listener : playerListeners) {
            // The discontinuity is always 0 from here.
            listener.onProgress(this, positionMillis, 0);
            listener.onPositionChanged(this, positionMillis, duration);
            listener.onProgressChanged(this, positionMillis, previousPositionMillis);
            listener.onProgressTick(this, barPosition);
        }
        // The ad state is updated only after all listeners have heard the tick.
        updateAdState(positionMillis);
    }

    protected void reportBufferProgress(int percent) {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onBufferProgress(this, percent);
        }
    }

    protected void reportBufferingStarted(int positionMillis) {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onBufferingStarted(this, positionMillis);
        }
    }

    protected void reportBufferingEnded() {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onBufferingEnded(this);
        }
    }

    protected void reportSeekStart(int fromMillis, int targetMillis) {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onSeekStart(this, fromMillis);
            listener.onSeekStarted(this, targetMillis);
        }
    }

    protected void reportSeekComplete(int positionMillis) {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onSeekComplete(this, positionMillis);
            // Every seek completion is also reported as the end of buffering.
            listener.onBufferingEnded(this);
        }
        // Landing inside or outside an ad updates the ad state at once.
        updateAdState(positionMillis);
    }

    protected void reportSkip(boolean forward, int magnitude, int targetMillis) {
        for (MediaPlayerListener listener : playerListeners) {
            if (forward) {
                listener.onSeekForward(this, magnitude);
            } else {
                listener.onSeekBackward(this, magnitude);
            }
            listener.onSeekThumbnail(this, targetMillis);
        }
    }

    protected void reportSkipEnd() {
        for (MediaPlayerListener listener : playerListeners) {
            listener.onSeekEnd(this);
        }
    }

    protected void reportError(int what, int extra) {
        // The ad state is left as it is on error.
        setState(PlayerState.ERROR);
        for (MediaPlayerListener listener : playerListeners) {
            listener.onPlayerError(this, what, extra);
        }
    }

    /**
     * The player is gone: ad state ends, then onStopped; the listeners are dropped.
     */
    protected void reportReleased() {
        // The ad state is closed while the listeners are still registered, so they hear the ad end
        // before onStopped.
        clearAdState();
        setState(PlayerState.RELEASED);
        for (MediaPlayerListener listener : playerListeners) {
            listener.onStopped(this);
        }
        clearListeners();
    }

    // ---------------------------------------------------------------- ads

    private static List<AdPod> readAdPods(AbsVideo video) {
        UpLynkPlay.Ads ads = video.getAds();
        // No ads give an empty list, so every ad method sees no pods.
        if (ads == null) {
            return Collections.emptyList();
        }
        List<AdPod> pods = new ArrayList<>();
        for (AdPod pod : ads.getAdPods(video)) {
            // Zero-length pods are left out, so they never become the current pod.
            if (!pod.isZeroDuration()) {
                pods.add(pod);
            }
        }
        Collections.sort(pods, new Comparator<AdPod>() {
            @Override
            public int compare(AdPod lhs, AdPod rhs) {
                return Integer.compare(lhs.getEventTimeMillis(), rhs.getEventTimeMillis());
            }
        });
        // Read-only, so a caller handed the list through onAdPodsChanged cannot change the
        // player's timeline.
        return Collections.unmodifiableList(pods);
    }

    private AdPod podAt(int streamPositionMillis) {
        for (AdPod pod : adPods) {
            // The start is inclusive and the stop exclusive: for a pod from 0 to 30000, position 0
            // is in the ad and 30000 is content.
            if (streamPositionMillis >= pod.getEventTimeMillis() && streamPositionMillis < pod.getStopTimeMillis()) {
                return pod;
            }
        }
        return null;
    }

    private int adMillisBefore(int streamPositionMillis) {
        // With pods from 0 to 30000 and from 600000 to 660000, stream 45000 gives 30000; stream
        // 10000, inside the pre-roll, gives 10000, the ad time played so far.
        return streamPositionMillis - toPlayerTime(streamPositionMillis);
    }

    /**
     * Follows the play head through the ad breaks: entering a pod, each ad of it, leaving it.
     */
    protected void updateAdState(int streamPositionMillis) {
        AdPod pod = podAt(streamPositionMillis);
        if (pod != currentPod) {
            // Moving straight from one pod to another ends the old one (onAdPodFinished, onReady)
            // before the new one starts (onAdPodStarted, onNotReady).
            clearAdState();
            if (pod != null) {
                currentPod = pod;
                for (UserUpdateCallback.ReadyStateListener listener : readyStateListeners) {
                    listener.onAdPodStarted(this);
                    listener.onNotReady(this);
                }
            }
        }
        if (pod != null) {
            AdPod.AdBundle bundle = pod.getAdBundleAt(streamPositionMillis);
            // currentBundle was cleared on entering the pod, so the first ad of a pod is always
            // announced; later ads are announced when their position or start time differs.
            if (bundle != null && !isSameAd(bundle, currentBundle)) {
                currentBundle = bundle;
                for (UserUpdateCallback.ReadyStateListener listener : readyStateListeners) {
                    listener.onAdBundle(bundle, this);
                }
                for (AdEvents.Listener listener : adListeners) {
                    listener.onAdBundleChanged(bundle, this);
                }
            }
        }
        int preAdOffset = adMillisBefore(streamPositionMillis);
        // Inside an ad this offset grows with every tick, so the listeners hear it on each tick
        // that moved; during content it changes only after a pod has been passed.
        if (preAdOffset != preAdOffsetMillis) {
            preAdOffsetMillis = preAdOffset;
            for (UserUpdateCallback.ReadyStateListener listener : readyStateListeners) {
                listener.onPreAdOffsetChanged(preAdOffset);
            }
        }
    }

    private void clearAdState() {
        // Outside a pod this returns early, so finish and ready events are sent only for a pod
        // that was actually entered.
        if (currentPod == null) {
            return;
        }
        currentPod = null;
        currentBundle = null;
        for (AdEvents.Listener listener : adListeners) {
            listener.onAdBundleCleared();
        }
        for (UserUpdateCallback.ReadyStateListener listener : readyStateListeners) {
            listener.onAdPodFinished();
            listener.onReady();
        }
    }

    private static boolean isSameAd(AdPod.AdBundle a, AdPod.AdBundle b) {
        // Ads are matched by position and start time, not by identity; a null previous ad never
        // matches.
        return b != null && a.getAdPosition() == b.getAdPosition()
                && a.getStartTimeS() == b.getStartTimeS();
    }
}

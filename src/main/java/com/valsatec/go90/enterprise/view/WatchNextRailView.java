/*
 * Shows a horizontal rail of follow-up videos for the current video, decides when to fetch them,
 * prefetches the item marked for autoplay and plays it when a countdown ends. setVideo resets all
 * state and picks the fetch rule; then player callbacks (from attachToPlayer) or a Handler timer
 * call fetchWatchNext, whose UI-thread continuation binds the items. showWatchNext starts the
 * FocusTracker countdown, whose listener callbacks drive onSecondsRemaining, onAutoplay and
 * onAutoplayCancelled. The flags countdownActive, paused, autoplayPending and requestInFlight are
 * shared across these paths. A pause from ClipController, a touch, detaching from the window or
 * the enclosing WatchNextView can each cancel the countdown.
 */
package com.valsatec.go90.enterprise.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.JsonArray;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.WatchNextAdapter;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.data.WatchNextRepository;
import com.valsatec.go90.enterprise.listener.ControlsListenerAdapter;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.WatchNext;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.FocusTracker;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.ClipController;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

public class WatchNextRailView extends FirmEdgeRecyclerView implements FocusTracker.FocusTrackerListener, PlayerAttachable {

    @Inject WatchNextRepository watchNextRepository;
    @Inject FeatureFlags featureFlags;
    @Inject ClipController clipController;
    @Inject ThemeHelper theme;
    @Inject PlaybackController playbackController;
    @Inject AnalyticsConfig analyticsConfig;
    /**
     * Injected separately from playbackController; in this class it is only used to set the
     * autoplay flag just before onAutoplay plays the next video.
     */
    @Inject PlaybackController autoplayController;

    private final String tag = WatchNextRailView.class.getSimpleName();
    private Handler scheduleHandler = new Handler();
    /**
     * True from the moment showWatchNext starts the countdown (or a seconds-remaining tick
     * arrives) until autoplay fires, is cancelled or setVideo resets it; while it is true
     * showWatchNext does nothing.
     */
    private boolean countdownActive;
    /**
     * Set when the countdown is cancelled; it blocks showWatchNext until setVideo or a new
     * seconds-remaining tick clears it.
     */
    private boolean paused;
    /**
     * Started in showWatchNext and stopped by setVideo and cancelAutoplay; this class is its
     * listener.
     */
    private final FocusTracker focusTracker = new FocusTracker(5);
    /**
     * Created in onFinishInflate and holds the timed fetch from scheduleFetch; setVideo and
     * onDetachedFromWindow clear it.
     */
    private Handler mainHandler;
    private String videoId;
    /**
     * Playback position past which onProgress fetches; for a 40-minute on-demand video (2,400,000
     * ms) it is 2,400,000 * 3 / 4 = 1,800,000 ms, and for videos playable later it is
     * Long.MAX_VALUE so it is never passed.
     */
    private long fetchThresholdMillis;
    private WatchNext watchNext;
    private AbsVideo autoPlayVideo;
    private WatchNextAdapter adapter;
    private WatchNextView parentView;
    /**
     * Records that the rail should be shown as soon as items arrive, because playback completion
     * or showWatchNext came before the fetch finished.
     */
    private boolean autoplayPending;
    /**
     * Prevents parallel fetches; set before the repository call and cleared first thing in its
     * continuation, whether it succeeded or failed.
     */
    private boolean requestInFlight;

    /**
     * Registered with ClipController in onFinishInflate, so pausing playback stops any countdown.
     */
    private final ControlsListenerAdapter pauseListener = new ControlsListenerAdapter() {
        @Override
        public void onPaused() {
            cancelAutoplay();
        }
    };

    private final MediaPlayerListener playbackListener = new MediaPlayerListener() {
        @Override
        public void onProgress(Player player, int positionMillis, int discontinuityMillis) {
            // Fetches only while nothing is fetched or pending: on TV at the first progress event,
            // otherwise only for a video not playable later once its position passes
            // fetchThresholdMillis (the && binds before the ||).
            if (!requestInFlight && watchNext == null) {
                //We haven't fetched watch next. Should we trigger the fetch?
                if (featureFlags.isTv()
                        || !isPlayableLater(player.getVideo()) && positionMillis > fetchThresholdMillis)
                    fetchWatchNext();
            }
        }

        @Override
        public void onPlayerCompleted(Player player) {
            // If the video ends before any fetch, fetch now and mark autoplay pending so
            // bindWatchNextItems calls showWatchNext once the items arrive.
            if (watchNext == null && !requestInFlight) {
                //No watch next received yet. Fetch watch next now.
                fetchWatchNext();
                autoplayPending = true;
            }
        }
    };

    public WatchNextRailView(Context context) {
        super(context);
    }

    public WatchNextRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchNextRailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Edit-mode previews stop here, leaving the injected fields, mainHandler and adapter null,
        // which is why showWatchNext and onVisibilityChanged also return early in edit mode.
        if (isInEditMode()) return;

        // Injection has to come before theme and clipController are used below.
        Go90Application.getInstance().getComponent().inject(this);

        RecyclerViewUtils.applyPadding(this, theme, R.dimen.root_padding_half);
        focusTracker.setListener(this);
        mainHandler = new Handler();
        adapter = new WatchNextAdapter(LayoutInflater.from(getContext()), focusTracker);

        setAdapter(adapter);
        clipController.addClipListeners(pauseListener);
    }

    /**
     * True for a video that becomes playable later or is a live or live-replay stream in progress;
     * such videos are fetched by timer instead of by playback position.
     */
    private boolean isPlayableLater(AbsVideo video) {
        return video.isPlayableInFuture() ||
                (video.isLiveInProgress() || video.isLiveReplayInProgress());
    }

    /**
     * Lets canAutoplay ask the enclosing WatchNextView whether it is visible; until this is
     * called, isParentVisible returns false.
     */
    public void setParent(WatchNextView parent) {
        this.parentView = parent;
    }

    /**
     * Sets the different videoId and resets state.
     */
    public void setVideo(AbsVideo video) {
        //Reset state.
        focusTracker.stop();
        // Needs onFinishInflate to have run, since mainHandler and adapter are created there.
        // Clearing both handlers drops a timed fetch and a delayed analytics event left from the
        // previous video.
        scheduleHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        watchNext = null;
        countdownActive = false;
        paused = false;
        autoplayPending = false;

        //Set new videoId
        videoId = video.getId();
        adapter.setVideoId(videoId);

        //Compute rules to fetch watch next.
        if (isPlayableLater(video)) {
            scheduleFetch(video);
            // For these videos a fetch comes only from the timer, from TV progress events or from
            // playback completion.
            fetchThresholdMillis = Long.MAX_VALUE; //never fetch from state change.
        } else {
            //fetch between 75 and 100% through the video.
            fetchThresholdMillis = (video.getDurationMillis() * 3) / 4;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (isInEditMode()) return;
        if (!featureFlags.isTv()) return;

        // Only on TV, and only when the enclosing WatchNextView itself becomes visible: focus
        // moves to the first rail item, and if that item is the autoplay one its title becomes the
        // up-next string.
        if (visibility == View.VISIBLE && changedView instanceof WatchNextView) {
            //Grab focus on first child.
            if (getChildCount() > 0) {
                View first = getChildAt(0);
                if (first instanceof WatchNextRailItemView) {
                    WatchNextRailItemView item = (WatchNextRailItemView) first;
                    item.requestFocus();
                    if (item.isAutoPlayItem()) {
                        //update the title to up next
                        item.setRailTitle(getResources().getText(R.string.up_next));
                    }
                }
            }
        }
    }

    @Override
    public void attachToPlayer(Player player) {
        // Hooks onProgress and onPlayerCompleted to the player; for on-demand videos these are
        // what trigger the fetch.
        player.addListeners(playbackListener);
    }

    /**
     * Schedule's a fetch for watchnext. The fetch will occur 75 to 100%
     * of the way between the air date and the end date.
     */
    private void scheduleFetch(AbsVideo video) {
        long airDateEpoch = video.getMetadata().getAirDateMillis();
        long endDateEpoch = video.getMetadata().getEndDateMillis();

        //offset the time fetch sometime between 75 and 100%
        long lengthMillis = endDateEpoch - airDateEpoch;
        long quarterLengthS = (lengthMillis / 4);
        // The delay runs from now to a random point in the last quarter of the air window.
        // Example: a 4-hour window (14,400,000 ms) that aired 1 hour ago gives -3,600,000 +
        // 10,800,000 plus up to 3,600,000, so 7,200,000 to 10,800,000 ms. If that point has
        // already passed the delay is negative and the Handler runs the fetch as soon as it can.
        long fetchDelayMillis = airDateEpoch - System.currentTimeMillis() + (quarterLengthS * 3) + (long)(quarterLengthS * Math.random());

        Logger.info(tag, "Will fetch Watch Next in " + fetchDelayMillis + "ms.");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchWatchNext();
            }
        }, fetchDelayMillis);
    }

    /**
     * Countdown tick; it clears paused and marks the countdown active.
     */
    @Override
    public void onSecondsRemaining(int seconds) {
        paused = false;
        countdownActive = true;
        Logger.verbose(tag, seconds + " seconds remaining");
    }

    /**
     * Runs when the countdown ends and plays only if canAutoplay still holds at that moment.
     */
    @Override
    public void onAutoplay() {
        Logger.debug(tag, "autoplay");
        countdownActive = false;
        if (canAutoplay()) {
            if (autoPlayVideo != null) {
                // The next video is played from offset zero.
                autoPlayVideo.getDetails().setTimeOffsetSeconds(0);
            }

            // Now need to notify Analytics of the auto-play.
            EventFactory.setAttributionId(getAttributionUri());
            String fromUri = buildWatchNextUri(true);
            autoplayController.setAutoplay(true);
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                    EventFactory.createEvent(fromUri, buildPlayerUri(false), null, 0, null));

            // The same video bindWatchNextItems passed to play in PREFETCH mode, now played in
            // AUTOPLAY mode.
            playbackController.play(autoPlayVideo, this, PlaybackController.PlaybackMode.AUTOPLAY);
        }
    }

    /**
     * Marks paused, so showWatchNext does nothing until setVideo or a new tick clears it.
     */
    @Override
    public void onAutoplayCancelled() {
        paused = true;
        countdownActive = false;
    }

    /**
     * Called through WatchNextView.showRail. Does nothing while counting down or paused. Without
     * an autoplay video it only sets autoplayPending, so bindWatchNextItems calls back here when
     * items arrive; otherwise it starts the countdown if canAutoplay allows.
     */
    public void showWatchNext() {
        if (isInEditMode()) return;
        if (countdownActive) return;
        if (paused) {
            return;
        }

        //Scroll to top
        getLayoutManager().scrollToPosition(0);

        if (autoPlayVideo != null) {
            if (canAutoplay()) {
                focusTracker.start();

                //show a countdown.
                countdownActive = true;

                // Fire a BI event if there is an autoplay video
                if (watchNext != null) {
                    // The event reads the laid-out children 2000 ms later, not now. It runs on
                    // scheduleHandler, which setVideo clears and onDetachedFromWindow does not.
                    scheduleHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BIEventsIntentService.sendBIEvent("oncue.app.ui-UIEvent-2.0.1",
                                    "watchNext", EventFactory.createEvent(buildWatchNextUri(false),
                                            buildPlayerUri(true), getVisibleItems(), 0, null));
                        }
                    }, 2000);
                }
            }
        } else {
            autoplayPending = true;
        }
    }

    public boolean isCountingDown() {
        return countdownActive;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a timed fetch; cancelAutoplay then stops the countdown and marks it paused.
        mainHandler.removeCallbacksAndMessages(null);
        cancelAutoplay();
    }

    /**
     * Fetch the next items in background.
     */
    private void fetchWatchNext() {
        // Skips when a response exists or a request is running, so the several triggers (progress,
        // completion, timer) lead to one request per video.
        if (watchNext != null) {
            Logger.warn(tag, "Skipping the call to watchNext since we already have a response.");
        } else if (requestInFlight) {
            Logger.warn(tag, "Skipping the call to watchNext since we have a request in flight.");
        } else {
            Logger.debug(tag, "fetching watch next for " + videoId);
            // Cleared so showWatchNext and getAutoPlayVideo see no autoplay video until this
            // response is bound.
            autoPlayVideo = null;
            requestInFlight = true;
            // The continuation runs on the UI thread (Task.UI_THREAD_EXECUTOR), so it can change
            // fields and views directly.
            watchNextRepository.getWatchNext(videoId).continueWith(new Continuation<WatchNext, Void>() {
                @Override
                public Void then(Task<WatchNext> task) throws Exception {
                    requestInFlight = false;
                    WatchNext watchNext = task.getResult();
                    // On failure or a null result watchNext stays null and requestInFlight is
                    // already false, so a later progress or completion event can try again.
                    if (task.isFaulted() || watchNext == null) {
                        Logger.error(tag, "Failed to get Watch Next Videos", task.getError());
                    } else {
                        WatchNextRailView.this.watchNext = watchNext;
                        bindWatchNextItems();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Shows the rail only when there are items and hides it otherwise, then picks and prefetches
     * the autoplay video; on an empty list the search yields null.
     */
    private void bindWatchNextItems() {
        List<WatchNext.Collection.Item> items = watchNext.getItems();
        if (items.isEmpty()) {
            setVisibility(GONE);
        } else {
            adapter.setItems(watchNext.getItems());
            setVisibility(VISIBLE);
        }
        autoPlayVideo = findAutoPlayVideo();
        if (autoPlayVideo != null) {
            //inflate the autoplay video.
            playbackController.play(autoPlayVideo, this, PlaybackController.PlaybackMode.PREFETCH);
        }

        // Finishes a show request that came before the data did.
        if (autoplayPending) {
            showWatchNext();
        }
    }

    /**
     * Returns the video of the first item marked autoplay, or null when no item is.
     */
    private AbsVideo findAutoPlayVideo() {
        for (WatchNext.Collection.Item item : watchNext.getItems()) {
            if (item.isAutoPlay()) {
                return item.getVideo();
            }
        }
        return null;
    }

    /**
     * Called on pause, touch, detach and dismissal; paused keeps showWatchNext from restarting the
     * countdown.
     */
    public void cancelAutoplay() {
        countdownActive = false;
        paused = true;
        focusTracker.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any touch on the rail, including a scroll, cancels the countdown before the normal touch
        // handling.
        cancelAutoplay();
        return super.onTouchEvent(e);
    }

    boolean isPaused() {
        return paused;
    }

    /**
     * With autoplay true the URI has scheme app, authority player, path watchNext and query
     * index=0, attrId (when a response exists), id and auto=true; with false it has only id and
     * auto=true.
     */
    private String buildWatchNextUri(boolean autoplay) {
        Uri.Builder builder = new Uri.Builder().scheme("app").authority("player");
        if (autoplay) {
            builder.path("watchNext");
            builder.appendQueryParameter("index", "0");
            if (watchNext != null) {
                builder.appendQueryParameter("attrId", watchNext.getAttrId());
            }
        }
        builder.appendQueryParameter("id", videoId)
                .appendQueryParameter("auto", "true");
        return builder.toString();
    }

    /**
     * Reads autoPlayVideo, so one must be set. With isLoadingNext the current video is id and the
     * autoplay video is autoplay; otherwise the autoplay video is id. The analytics parameters for
     * the UI event are appended last.
     */
    private String buildPlayerUri(boolean isLoadingNext) {
        Uri.Builder builder = new Uri.Builder().scheme("app").authority("player");
        if (isLoadingNext) {
            builder.appendQueryParameter("id", videoId);
            builder.appendQueryParameter("autoplay", autoPlayVideo.getId());
        } else {
            builder.appendQueryParameter("id", autoPlayVideo.getId());
        }
        EventFactory.appendParameters(builder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        return builder.toString();
    }

    /**
     * Scheme attribution, authority watchnext, the current video as id, and attrId when a response
     * exists.
     */
    protected String getAttributionUri() {
        Uri.Builder builder = new Uri.Builder().scheme("attribution").authority("watchnext")
                .appendQueryParameter("id", videoId);
        if (watchNext != null) {
            builder.appendQueryParameter("attrId", watchNext.getAttrId());
        }
        return builder.toString();
    }

    /**
     * True only inside a SeriesActivity that is not already playing its next video and whose rail
     * is on screen, with this view attached, its parent WatchNextView visible and a response
     * received; any other activity gives false.
     */
    private boolean canAutoplay() {
        boolean canAutoplay = true;

        Activity activity = ContextUtils.getActivity(getContext());
        if (activity instanceof SeriesActivity) {
            if (((SeriesActivity)activity).isPlayingNextVideo()) {//Already playing next video in series
                canAutoplay = false;
            }
            if (!isParentVisible()) { //Autoplay rail is off-screen
                canAutoplay = false;
            }
            if (!isAttachedToWindow()) { //Autoplay rail is detached from window
                canAutoplay = false;
            }
            if (((SeriesActivity)activity).isRailOffScreen()) {//Autoplay rail is off-screen
                canAutoplay = false;
            }
            if (watchNext == null) { //No watchNext received
                canAutoplay = false;
            }

        } else { //Not a series activity
            canAutoplay = false;
        }
        return canAutoplay;
    }

    public WatchNext getWatchNext() {
        return watchNext;
    }

    /**
     * Joins the URI-encoded video ids of the laid-out children with semicolons, so ids a, b, c
     * give a;b;c. Gives an empty string without a LinearLayoutManager or when no position is
     * visible.
     */
    public String getAssetsFieldForVisibleItems() {
        String assets = "";
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
            int visibleItems = manager.getChildCount();
            if (first != RecyclerView.NO_POSITION) {
                for (int index = 0; index < visibleItems; index++) {
                    // Each child is cast to WatchNextRailItemView, so a child of another type
                    // would throw ClassCastException.
                    WatchNextRailItemView view = (WatchNextRailItemView) manager.getChildAt(index);
                    String videoId = view.getVideoId();
                    if (index == visibleItems -1) {
                        assets += Uri.encode(videoId);
                    } else {
                        assets += Uri.encode(videoId) + ";";
                    }
                }
            }
        }

        return assets;
    }

    /**
     * Returns a JSON array holding one rail descriptor string, or an empty array when no assets
     * are visible.
     */
    public String getVisibleItems() {
        JsonArray array = new JsonArray();
        String assets = getAssetsFieldForVisibleItems();

        if (!TextUtils.isEmpty(assets)) {
            Uri.Builder builder = new Uri.Builder()
                .scheme("rail")
                .authority("WatchNext")
                .appendQueryParameter("railName", "Watch Next");
            if (watchNext != null) {
                builder.appendQueryParameter("attrId", watchNext.getAttrId());
            }
            // The assets are added as text after the built URI, so the ids keep the encoding from
            // getAssetsFieldForVisibleItems and the semicolons are not encoded again.
            array.add(builder.toString() + "&assets=" + assets);
        }

        return array.toString();
    }

    public AbsVideo getAutoPlayVideo() {
        return autoPlayVideo;
    }

    /**
     * False when no parent has been set.
     */
    private boolean isParentVisible() {
        return parentView != null && parentView.isWatchNextVisible();
    }

}

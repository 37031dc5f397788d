/*
 * One shared instance keeps the clipping flag, the registered ClipListeners and at most one
 * ClipTarget. attach registers a screen's listener and hooks the internal relay into the target,
 * so control events from the target reach every registered listener; detach undoes the latest
 * attach and unhooks the target once no attached listener remains. share either turns clipping on
 * or asks PlaybackApi for a short link. LinkCallback turns a good response into a share chooser
 * and a failed one into a toast. Retrofit's enqueue callbacks arrive on the main thread on
 * Android, which is where the chooser and the toasts are shown.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.ShortUrlForFullAssetRequest;
import com.valsatec.go90.enterprise.model.ShortUrlResponse;
import com.valsatec.go90.enterprise.model.VideoClipRequest;
import com.valsatec.go90.enterprise.networking.PlaybackApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clipping and sharing of the video that plays. Sharing a playing video opens the clip editor
 * (clipping mode); a clip, or a video that cannot be clipped, is turned into a short link by the
 * server and handed to the system's share sheet, whose result comes back to the player screen as
 * request code 117. The player controls of the clip target are passed on to the listeners as
 * play, pause (also as onPaused) and stop.
 */
@Singleton
public class ClipController {

    private static final String TAG = ClipController.class.getSimpleName();
    /**
     * The request code of the share sheet; the player screen ends clipping when it returns.
     */
    private static final int REQUEST_SHARE = 117;

    /**
     * Each registered listener gets the control events through controlsRelay; the clipping, clear
     * and link events come from this class's own methods.
     */
    public interface ClipListener {
        void onControlsPlay();

        void onControlsPause();

        void onControlsStop();

        /**
         * Playback was paused.
         */
        void onPaused();

        void onClippingStarted();

        void onClippingEnded();

        /**
         * The range a clip can be picked from changed (clipping started, or the player moved on).
         */
        void onClipRangeChanged();

        /**
         * The clip picked so far was dropped.
         */
        void onClipCleared();

        /**
         * A clip or link was made.
         */
        void onClipsUpdated();
    }

    /**
     * Where the play, pause and stop of the player controls come from.
     */
    public interface ClipTarget {
        /**
         * The listener to tell, or null to stop telling.
         */
        void setControlsListener(ClipListener listener);
    }

    /**
     * Gives the failure toast a context when no activity is given.
     */
    private final Application application;
    private final Session session;
    private final PlaybackApi api;
    /**
     * Every notification iterates listeners.snapshot(). addClipListeners and attach add to it, and
     * detach removes only listeners that attach added.
     */
    private final WeakListeners<ClipListener> listeners = new WeakListeners<>();
    /**
     * The screens' listeners given to attach, latest last; detach undoes the latest.
     */
    private final List<ClipListener> attached = new ArrayList<>();
    /**
     * Installed as the target's controls listener. It forwards each control event to every
     * registered listener and adds the events screens derive from it: a pause is also sent as
     * onPaused, and a play while clipping is also sent as onClipRangeChanged. The relay ignores
     * clipping, clear and link events, since this class's own methods send those.
     */
    private final ClipListener controlsRelay = new ClipListener() {
        @Override
        public void onControlsPlay() {
            for (ClipListener listener : listeners.snapshot()) {
                listener.onControlsPlay();
                // The flag is read at the moment of the call, so with clipping on each listener
                // gets play and then range-changed before the next listener is told.
                if (clipping) {
                    listener.onClipRangeChanged();
                }
            }
        }

        @Override
        public void onControlsPause() {
            for (ClipListener listener : listeners.snapshot()) {
                listener.onControlsPause();
                listener.onPaused();
            }
        }

        @Override
        public void onControlsStop() {
            for (ClipListener listener : listeners.snapshot()) {
                listener.onControlsStop();
            }
        }

        @Override
        public void onPaused() {
            for (ClipListener listener : listeners.snapshot()) {
                listener.onPaused();
            }
        }

        @Override
        public void onClippingStarted() {
        }

        @Override
        public void onClippingEnded() {
        }

        @Override
        public void onClipRangeChanged() {
            for (ClipListener listener : listeners.snapshot()) {
                listener.onClipRangeChanged();
            }
        }

        @Override
        public void onClipCleared() {
        }

        @Override
        public void onClipsUpdated() {
        }
    };

    /**
     * The single target whose controls feed controlsRelay; null when nothing is attached or no
     * target was given.
     */
    private ClipTarget target;
    /**
     * Changed only through setClipping, which tells the listeners of each change.
     */
    private boolean clipping;

    @Inject
    public ClipController(Application application, Session session, retrofit2.Retrofit retrofit) {
        this.application = application;
        this.session = session;
        // The API client is made once from the shared Retrofit instance and uses its base URL and
        // converters.
        this.api = retrofit.create(PlaybackApi.class);
    }

    public void addClipListeners(ClipListener... listeners) {
        for (ClipListener listener : listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * A player screen's listener and the controls it follows. Screens stack up (a player screen
     * opened from another); detach undoes the latest attach.
     */
    public void attach(ClipListener listener, ClipTarget target) {
        if (listener != null) {
            // Recorded so detach can remove exactly this listener. Listeners added through
            // addClipListeners are not recorded and stay registered after every detach.
            attached.add(listener);
            addClipListeners(listener);
        }
        // Attaching the same target again, or no target, keeps the current hookup. A new target
        // replaces the old one, which is unhooked first so that it stops telling the relay.
        if (target != null && target != this.target) {
            if (this.target != null) {
                this.target.setControlsListener(null);
            }
            this.target = target;
            target.setControlsListener(controlsRelay);
        }
    }

    public void detach() {
        if (!attached.isEmpty()) {
            // Removes the latest attached listener. With screen A attached and then screen B, the
            // first detach drops B's listener and keeps the target hooked; the second drops A's
            // listener and unhooks the target.
            listeners.remove(attached.remove(attached.size() - 1));
        }
        // Also runs when nothing is attached, so a target given along with a null listener is
        // unhooked by the next detach.
        if (attached.isEmpty() && target != null) {
            target.setControlsListener(null);
            target = null;
        }
    }

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean clipping) {
        // Setting the same value again notifies no one, so pressing share again during clipping
        // starts nothing new.
        if (this.clipping == clipping) {
            return;
        }
        this.clipping = clipping;
        for (ClipListener listener : listeners.snapshot()) {
            // Starting sends clipping-started and then range-changed to each listener in turn;
            // ending sends only clipping-ended.
            if (clipping) {
                listener.onClippingStarted();
                listener.onClipRangeChanged();
            } else {
                listener.onClippingEnded();
            }
        }
    }

    /**
     * Leaves the clip editor without sharing.
     */
    public void cancel() {
        for (ClipListener listener : listeners.snapshot()) {
            // The clear is sent before clipping ends, so listeners drop the picked clip while
            // still in clipping mode. If clipping was already off, only the clear is sent.
            listener.onClipCleared();
        }
        setClipping(false);
    }

    /**
     * The share button: a video that can be clipped opens the clip editor; any other is shared
     * whole.
     */
    public void share(final Activity activity, final AbsVideo video, boolean canClip) {
        if (video == null) {
            return;
        }
        // The clip editor opens without a request; the other share overload makes the link from
        // the picked range.
        if (canClip) {
            setClipping(true);
            return;
        }
        // Without a token no request is sent, and the failure toast shows at once.
        if (!session.hasAccessToken()) {
            showFailure(activity);
            return;
        }
        api.shareAsset(session.getAccessToken(), new ShortUrlForFullAssetRequest(video.getId()))
                .enqueue(new LinkCallback(activity, video, R.string.share_video_title));
    }

    /**
     * Shares the part of the video between the two times, in milliseconds of the video.
     */
    public void share(final Activity activity, final AbsVideo video, int startTimeMs, int endTimeMs) {
        // An empty or reversed range, such as start 5000 and end 5000, fails locally the same way
        // a missing token does.
        if (!session.hasAccessToken() || endTimeMs <= startTimeMs) {
            showFailure(activity);
            return;
        }
        api.createClip(session.getAccessToken(), new VideoClipRequest(video, startTimeMs, endTimeMs))
                .enqueue(new LinkCallback(activity, video, R.string.share_clip_title));
    }

    private void showFailure(Activity activity) {
        // A null activity falls back to the application context, so the toast can still be shown
        // without a screen.
        Toast.makeText(activity != null ? activity : application, R.string.share_failed_message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands a made link to the share sheet.
     */
    private class LinkCallback implements Callback<ShortUrlResponse> {
        private final Activity activity;
        private final AbsVideo video;
        /**
         * Heading of the chooser: the video title string for whole-video links, the clip title
         * string for clips.
         */
        private final int titleResId;

        LinkCallback(Activity activity, AbsVideo video, int titleResId) {
            this.activity = activity;
            this.video = video;
            this.titleResId = titleResId;
        }

        @Override
        public void onResponse(Call<ShortUrlResponse> call, Response<ShortUrlResponse> response) {
            ShortUrlResponse link = response.body();
            // A non-2xx status, an empty body or a body without a short URL all count as failure
            // and are logged with the status code.
            if (!response.isSuccessful() || link == null || link.getShortUrl() == null) {
                Logger.warn(TAG, "No link for " + video.getId() + ": " + response.code());
                showFailure(activity);
                return;
            }
            // Listeners hear of the new link even when no chooser is shown below.
            for (ClipListener listener : listeners.snapshot()) {
                listener.onClipsUpdated();
            }
            // A screen that closed while the request ran gets no chooser, and the link goes
            // unused.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // With the title "Game" and a short URL U, the text shared is "Game U". Without a
            // title the text is U alone and the subject extra is null.
            String title = video.getMetadata().getTitle();
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title == null ? link.getShortUrl() : title + " " + link.getShortUrl());
            // Started for a result, so the player screen receives REQUEST_SHARE when the chooser
            // closes.
            activity.startActivityForResult(Intent.createChooser(send, activity.getString(titleResId)), REQUEST_SHARE);
        }

        @Override
        public void onFailure(Call<ShortUrlResponse> call, Throwable t) {
            // A network or parsing failure; it is logged with its cause and reported with the same
            // toast as a bad response.
            Logger.warn(TAG, "No link for " + video.getId(), t);
            showFailure(activity);
        }
    }
}

/*
 * Chains up to three asynchronous server calls to turn a video into a stream. load checks the
 * session and sets the location, fetches the resume point for on-demand videos, then calls
 * requestPrePlay and then requestPlay, each step running in the previous call's callback. Every
 * path ends in exactly one onError or one onPlaybackUrl, the latter only after the video holds the
 * stream data. One access token, tracker and start time travel through the whole chain.
 * BeaconListener is separate and handed out by getAdListener; it holds the ad now playing and its
 * player between ad events.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.BeaconTracker;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.LatitudeLongitudeOverride;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.model.UpLynkPrePlay;
import com.valsatec.go90.enterprise.model.UpLynkPrePlayLinearRequest;
import com.valsatec.go90.enterprise.model.UpLynkPrePlayVodRequest;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.networking.AuthenticationException;
import com.valsatec.go90.enterprise.networking.PlaybackApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.AdEvents;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.PlaybackTracker;
import com.valsatec.go90.enterprise.video.player.Player;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Finds the stream of a video on the server: the viewer's resume point (on-demand videos only),
 * the pre-play answer for the asset, capped at the viewer's streaming quality, then the play
 * answer with the stream URL and its ad breaks. The answer is kept on the video as prefetched
 * data, valid until the pre-play address expires, and its ads become the video's ads. The
 * callback is called on the main thread. The ad listener fires the ads' impression and complete
 * beacons as a player plays them.
 */
public class PlaybackUrlLoader {

    private static final String TAG = PlaybackUrlLoader.class.getSimpleName();
    /**
     * An ad that ended within this of its stop time played to its end.
     */
    private static final int AD_END_TOLERANCE_MILLIS = 500;

    /**
     * The outcome of one load. responseCode is the HTTP status of a refused call, 0 when the
     * server was not reached; responseBody its error body, if any.
     */
    public interface Callback {
        void onError(Exception error, int responseCode, String responseBody);

        void onPlaybackUrl(UpLynkPlay result, AbsVideo video);
    }

    @Inject
    Application application;
    @Inject
    Session session;
    @Inject
    Retrofit retrofit;
    @Inject
    BeaconTracker beaconTracker;
    @Inject
    FeatureFlags featureFlags;
    @Inject
    ObjectPreference<GlobalSettings> globalSettings;
    @Inject
    ObjectPreference<UserData> userData;
    @Inject
    @Named("overrideLatitude")
    FloatPreference latitude;
    @Inject
    @Named("overrideLongitude")
    FloatPreference longitude;
    @Inject
    @Named("overrideLatLong")
    ObjectPreference<LatitudeLongitudeOverride> locationOverride;

    private final PlaybackApi api;
    private final AdEvents.Listener adListener = new BeaconListener();

    public PlaybackUrlLoader() {
        // Injection must run first, because creating api needs the injected retrofit.
        Go90Application.getInstance().getComponent().inject(this);
        api = retrofit.create(PlaybackApi.class);
    }

    public void load(final PlaybackTracker tracker, final AbsVideo video, final Callback callback) {
        // Without a token the callback fires at once, before any call, with code 0.
        if (!session.hasAccessToken()) {
            callback.onError(new AuthenticationException("No session to play " + video.getId()), 0, null);
            return;
        }
        // The location goes onto the tracker before any request, since the play requests are built
        // from the tracker.
        applyLocation(tracker);
        // Start of the whole chain, resume point included; requestPlay stores the time elapsed
        // since then on the answer.
        final long startedAt = SystemClock.elapsedRealtime();
        // Read once, so every call of one load uses the same token.
        final String accessToken = session.getAccessToken();
        if (video.isLinear()) {
            // Linear programmes have no resume points.
            requestPrePlay(accessToken, tracker, video, startedAt, callback);
            return;
        }
        api.getResumePoint(accessToken, video.getId()).enqueue(new retrofit2.Callback<PlaybackApi.ResumePoint>() {
            @Override
            public void onResponse(Call<PlaybackApi.ResumePoint> call, Response<PlaybackApi.ResumePoint> response) {
                // A missing resume point (404) is normal and not logged. Every outcome, failure
                // included, goes on to the pre-play call, so the resume point never stops a load.
                if (response.isSuccessful() && response.body() != null) {
                    applyResumePoint(video, response.body());
                } else if (response.code() != 404) {
                    Logger.warn(TAG, "Resume point of " + video.getId() + " not read: " + response.code());
                }
                requestPrePlay(accessToken, tracker, video, startedAt, callback);
            }

            @Override
            public void onFailure(Call<PlaybackApi.ResumePoint> call, Throwable t) {
                Logger.warn(TAG, "Resume point of " + video.getId() + " not read", t);
                requestPrePlay(accessToken, tracker, video, startedAt, callback);
            }
        });
    }

    /**
     * Ads are placed for where the viewer is: an enabled location override wins over the stored
     * device location, as in the session's requests. Without either, the request names none.
     */
    private void applyLocation(PlaybackTracker tracker) {
        LatitudeLongitudeOverride override = locationOverride.get();
        // An override counts only when enabled; the stored location needs both coordinates set.
        if (override != null && override.isEnabled()) {
            tracker.setLatLong(override.getLatitude(), override.getLongitude());
        } else if (latitude.isSet() && longitude.isSet()) {
            tracker.setLatLong(latitude.get(), longitude.get());
        }
    }

    /**
     * The resume point the server has replaces the one the video came with.
     */
    private static void applyResumePoint(AbsVideo video, PlaybackApi.ResumePoint resumePoint) {
        AbsVideo.Metadata.Details details = video.getDetails();
        // A completed point sets the offset to 0; otherwise its time is cast to int.
        details.setCompleted(resumePoint.isCompleted());
        details.setTimeOffsetSeconds(resumePoint.isCompleted() ? 0 : (int) resumePoint.getTime());
    }

    private void requestPrePlay(final String accessToken, final PlaybackTracker tracker, final AbsVideo video,
            final long startedAt, final Callback callback) {
        // The bitrate cap is worked out for each request, so a quality change applies from the
        // next load.
        api.getPrePlay(accessToken, video.getId(), getMaxBitrateKbps()).enqueue(new retrofit2.Callback<UpLynkPrePlay>() {
            @Override
            public void onResponse(Call<UpLynkPrePlay> call, Response<UpLynkPrePlay> response) {
                UpLynkPrePlay prePlay = response.body();
                // A successful answer with no body or no pre-play URL is also reported as a
                // refusal, with its own status code, e.g. 200.
                if (!response.isSuccessful() || prePlay == null || prePlay.getPrePlayUrl() == null) {
                    reportRefusal(response, callback);
                } else {
                    requestPlay(accessToken, tracker, video, prePlay, startedAt, callback);
                }
            }

            @Override
            public void onFailure(Call<UpLynkPrePlay> call, Throwable t) {
                callback.onError(asException(t), 0, null);
            }
        });
    }

    private void requestPlay(String accessToken, PlaybackTracker tracker, final AbsVideo video,
            final UpLynkPrePlay prePlay, final long startedAt, final Callback callback) {
        // Linear and on-demand videos use different play calls; only on-demand passes on the
        // pre-play query parameters.
        Call<UpLynkPlay> call = video.isLinear()
                ? api.playLinear(prePlay.getPrePlayUrl(), accessToken, new UpLynkPrePlayLinearRequest(tracker, featureFlags))
                : api.playVod(prePlay.getPrePlayUrl(), accessToken,
                        new UpLynkPrePlayVodRequest(tracker, prePlay.getQueryParams(), featureFlags));
        call.enqueue(new retrofit2.Callback<UpLynkPlay>() {
            @Override
            public void onResponse(Call<UpLynkPlay> call, Response<UpLynkPlay> response) {
                UpLynkPlay play = response.body();
                if (!response.isSuccessful() || play == null) {
                    reportRefusal(response, callback);
                    return;
                }
                // Time since load started, covering the resume-point, pre-play and play calls.
                play.setTimeTookToFetchPrePlay(SystemClock.elapsedRealtime() - startedAt);
                // The video is filled in before the callback, so the callback already finds on it
                // the ads, the prefetched answer, the expiry from the pre-play answer and the ad
                // ping data.
                video.setAds(play.getAds());
                video.setPreFetchedPlaybackUrl(play);
                video.setPreFetchedUrlExpirySeconds(prePlay.getExpirationTimeSeconds());
                video.createAdPingData(play.getPrefix(), play.getSid());
                Logger.info(TAG, "Play URL of " + video.getId() + ": " + play.getPlayURL());
                callback.onPlaybackUrl(play, video);
            }

            @Override
            public void onFailure(Call<UpLynkPlay> call, Throwable t) {
                callback.onError(asException(t), 0, null);
            }
        });
    }

    /**
     * The viewer's streaming quality for this device and network in kbit/s, or null for no cap
     * (quality "auto", or no quality settings from the server).
     */
    Integer getMaxBitrateKbps() {
        GlobalSettings settings = globalSettings.get();
        // No settings, or no quality entry in them, means no cap.
        if (settings == null || settings.getMaxBitrateGlobalSettings() == null) {
            return null;
        }
        try {
            UserData data = userData.get();
            boolean tablet = featureFlags.isTablet();
            if (settings.isMediaPlayerBitrateAuto(data, tablet, featureFlags)) {
                return null;
            }
            return settings.getMediaPlayerMaxBitrate(data, tablet, featureFlags);
        } catch (RuntimeException e) {
            // Settings without an entry for this device or network cap nothing.
            Logger.warn(TAG, "Incomplete streaming quality settings", e);
            return null;
        }
    }

    private static void reportRefusal(Response<?> response, Callback callback) {
        String body = null;
        // The error body is read as text when there is one. A failed read leaves the body null but
        // still reports the refusal with its code.
        if (response.errorBody() != null) {
            try {
                body = response.errorBody().string();
            } catch (IOException e) {
                Logger.debug(TAG, "Unreadable error body", e);
            }
        }
        callback.onError(new IOException("Playback refused: HTTP " + response.code()), response.code(), body);
    }

    /**
     * Throwables that are not Exceptions are wrapped in an IOException, so callers always get an
     * Exception.
     */
    private static Exception asException(Throwable t) {
        return t instanceof Exception ? (Exception) t : new IOException(t);
    }

    /**
     * Records which stream a video plays from (TV reports every playback it starts).
     */
    public void reportPlayback(AbsVideo video, String url, String sid) {
        String from = new Uri.Builder().scheme("app").authority("player")
                .appendQueryParameter("id", video.getId()).build().toString();
        BIEventsIntentService.enqueueBIEvent(application, "oncue.app.metric-MetricEvent-2.0.1",
                "playback", EventFactory.createEvent(from, url, sid, 0, null));
    }

    public AdEvents.Listener getAdListener() {
        return adListener;
    }

    /**
     * Impressions when an ad starts; completes when the next ad starts, or ads end, with the
     * play head at the ad's end (not when playback stopped within it).
     */
    private class BeaconListener implements AdEvents.Listener {
        /**
         * The bundle now playing and the player playing it, kept until the next change or clear so
         * its completion can be judged.
         */
        private AdPod.AdBundle current;
        private Player player;

        @Override
        public void onAdBundleChanged(AdPod.AdBundle bundle, Player player) {
            // Must run before current and player are replaced, so the ending bundle is judged
            // against its own stop time and player.
            finishCurrent();
            current = bundle;
            this.player = player;
            // Impressions fire as soon as a bundle starts.
            beaconTracker.trackBeacons(bundle.getImpressionBeacons());
        }

        @Override
        public void onAdBundleCleared() {
            finishCurrent();
            current = null;
            player = null;
        }

        private void finishCurrent() {
            if (current != null && player != null) {
                // Example: a stop time of 45.25 s gives 45,250 ms and a threshold of 44,750. A
                // last or current position of 44,900 fires the completes; 40,000 fires none.
                int stopMillis = Math.round(current.getStopTimeS() * 1000);
                // Either the last position or the current one reaching the threshold is enough.
                if (player.getLastPosition() >= stopMillis - AD_END_TOLERANCE_MILLIS
                        || player.getCurrentPosition() >= stopMillis - AD_END_TOLERANCE_MILLIS) {
                    beaconTracker.trackBeacons(current.getCompleteBeacons());
                }
            }
        }
    }
}

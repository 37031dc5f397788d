package com.valsatec.go90.enterprise.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.valsatec.go90.enterprise.AppTestSupport;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.listener.OverlayVisibilityAdapter;
import com.valsatec.go90.enterprise.listener.PlaybackStateAdapter;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.model.ChannelMap;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.model.Video;
import com.valsatec.go90.enterprise.networking.PlaybackApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bolts.Task;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.StubServer;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.awaitAuthResult;
import static com.valsatec.go90.enterprise.AppTestSupport.startServer;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback through the video layer against the stand-in server: the play URL and ad breaks from
 * the pre-play answer, a MediaPlayer (shadowed: the stream's length is given to it) playing
 * across the pre-roll to the end, seeking, pausing and resuming, the resume point stored on the
 * server, and the permission gate.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** A minute of content; the server stitches in a 30-second pre-roll of two ads. */
    private static final int CONTENT_MILLIS = 60000;
    private static final int PRE_ROLL_MILLIS = 30000;
    private static final int STREAM_MILLIS = CONTENT_MILLIS + PRE_ROLL_MILLIS;

    private StubServer server;
    private Session session;
    private Go90Application app;
    private List<Intent> authResults;

    @Before
    public void setUp() throws Exception {
        authResults = AppTestSupport.authResults();
        server = startServer();
        app = Go90Application.getInstance();
        session = component().session();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void bootAnonymously() throws Exception {
        session.checkSession();
        assertNull(awaitAuthResult(authResults));
        assertTrue(session.hasAccessToken());
    }

    private static Video onDemandVideo(String id) {
        return new Gson().fromJson("{\"pid\":\"" + id + "\",\"ptype\":\"video\",\"metadata\":{"
                + "\"title\":\"Test episode\",\"durationMillis\":" + CONTENT_MILLIS + ","
                + "\"vod\":{\"isUplynk\":true,\"canCast\":false},\"g\":1}}", Video.class);
    }

    private UpLynkPlay loadPlayUrl(PlaybackUrlLoader loader, final AbsVideo video) throws Exception {
        final UpLynkPlay[] result = new UpLynkPlay[1];
        final Exception[] failure = new Exception[1];
        loader.load(video.createVideoData(), video, new PlaybackUrlLoader.Callback() {
            @Override
            public void onError(Exception error, int responseCode, String responseBody) {
                failure[0] = error;
            }

            @Override
            public void onPlaybackUrl(UpLynkPlay play, AbsVideo loaded) {
                result[0] = play;
            }
        });
        waitFor(() -> result[0] != null || failure[0] != null);
        assertNull(failure[0]);
        return result[0];
    }

    private Player preparedPlayer(AbsVideo video, UpLynkPlay play, Recorder recorder, PlaybackUrlLoader loader)
            throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getPlayURL()),
                new ShadowMediaPlayer.MediaInfo(STREAM_MILLIS, 0));
        Player player = new MediaPlayerFactory().create(video, new FrameLayout(app));
        player.addListeners(recorder);
        player.addReadyStateListeners(recorder.adState);
        player.addAdListeners(recorder.adState, loader.getAdListener());
        player.setDataSource(play.getPlayURL());
        player.prepareAsync();
        waitFor(() -> recorder.prepared);
        return player;
    }

    private static void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void aVideoPlaysFromItsStartToItsEndAcrossAnAdPod() throws Exception {
        bootAnonymously();
        Video video = onDemandVideo("video-ads");
        PlaybackUrlLoader loader = new PlaybackUrlLoader();
        UpLynkPlay play = loadPlayUrl(loader, video);

        assertTrue(play.getPlayURL().startsWith(server.getBaseUrl()));
        assertTrue(video.hasValidPrefetchedData());
        List<AdPod> pods = video.getAds().getAdPods(video);
        assertEquals(1, pods.size());
        assertTrue(pods.get(0).isPreRoll());
        assertEquals(PRE_ROLL_MILLIS, pods.get(0).getStopTimeMillis());

        Recorder recorder = new Recorder();
        Player player = preparedPlayer(video, play, recorder, loader);
        assertEquals(STREAM_MILLIS, player.getDurationMillis());
        assertEquals(PRE_ROLL_MILLIS, player.getPreRollStopTime());

        player.startPlayback();
        assertTrue(player.isPlaying());
        assertTrue(player.isInAd());
        assertEquals(1, recorder.adState.podsStarted);
        assertEquals("1/2", recorder.adState.lastAd);

        play(Duration.ofSeconds(16));
        assertEquals("2/2", recorder.adState.lastAd);

        play(Duration.ofSeconds(15));
        assertFalse(player.isInAd());
        assertEquals(1, recorder.adState.podsFinished);
        assertEquals(PRE_ROLL_MILLIS, recorder.adState.preAdOffset);
        assertTrue(player.getAdjustedPosition() < 2000);

        play(Duration.ofSeconds(CONTENT_MILLIS / 1000 + 1));
        assertTrue(recorder.completed);
        assertTrue(recorder.completion);
        assertTrue(video.getDetails().isCompleted());

        // Both ads were counted as seen and as played to their end.
        final String sid = play.getSid();
        waitFor(() -> beacons(sid).size() >= 4);
        List<String> beacons = beacons(sid);
        assertTrue(beacons.contains("0.0 impression"));
        assertTrue(beacons.contains("0.0 complete"));
        assertTrue(beacons.contains("0.1 impression"));
        assertTrue(beacons.contains("0.1 complete"));
        player.releasePlayer();
    }

    @Test
    public void seekPauseAndResume() throws Exception {
        bootAnonymously();
        Video video = onDemandVideo("video-seek");
        PlaybackUrlLoader loader = new PlaybackUrlLoader();
        UpLynkPlay play = loadPlayUrl(loader, video);
        Recorder recorder = new Recorder();
        Player player = preparedPlayer(video, play, recorder, loader);

        player.startPlayback();
        play(Duration.ofSeconds(35));
        player.pausePlayback();
        assertTrue(player.isPaused());
        assertFalse(recorder.playing);
        int pausedAt = player.getCurrentPosition();
        play(Duration.ofSeconds(5));
        assertEquals(pausedAt, player.getCurrentPosition());

        player.seekToTime(70000);
        play(Duration.ofMillis(100));
        assertEquals(70000, recorder.seekCompletedAt);
        assertEquals(70000, player.getCurrentPosition());
        assertEquals(40000, player.getAdjustedPosition());

        player.resume();
        assertTrue(player.isPlaying());
        play(Duration.ofSeconds(2));
        assertTrue(player.getCurrentPosition() >= 71900);

        player.skipBackward();
        play(Duration.ofMillis(100));
        assertEquals(1, recorder.skipsBack);
        assertTrue(recorder.skipEnded);
        assertTrue(player.getCurrentPosition() < 63000);
        player.releasePlayer();
        assertTrue(recorder.released);
    }

    @Test
    public void theResumePointIsStoredOnTheServer() throws Exception {
        bootAnonymously();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.getBaseUrl()).client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        PlaybackController controller = new PlaybackController(app, session,
                component().profileRepository(), retrofit);
        Video video = onDemandVideo("video-resume");
        PlaybackUrlLoader loader = new PlaybackUrlLoader();
        UpLynkPlay play = loadPlayUrl(loader, video);
        Recorder recorder = new Recorder();
        Player player = preparedPlayer(video, play, recorder, loader);
        controller.attachToPlayer(player);

        player.startPlayback();
        play(Duration.ofSeconds(45));
        player.pausePlayback();
        assertEquals(15, video.getDetails().getTimeOffsetSeconds());

        final PlaybackApi api = retrofit.create(PlaybackApi.class);
        final String token = session.getAccessToken();
        waitFor(() -> api.getResumePoint(token, "video-resume").execute().isSuccessful());
        Response<PlaybackApi.ResumePoint> stored = api.getResumePoint(token, "video-resume").execute();
        assertEquals(15, stored.body().getTime());
        assertEquals(CONTENT_MILLIS, stored.body().getDurationMillis());
        assertFalse(stored.body().isCompleted());
        player.releasePlayer();

        // The next load of the video reads the resume point back from the server.
        Video again = onDemandVideo("video-resume");
        loadPlayUrl(new PlaybackUrlLoader(), again);
        assertEquals(15, again.getDetails().getTimeOffsetSeconds());
        assertFalse(again.getDetails().isCompleted());
    }

    @Test
    public void theGateRefusesAVideoThatNeedsLocationWithoutAGeoToken() throws Exception {
        bootAnonymously();
        SharedPreferences preferences = app.getSharedPreferences("video-test", Context.MODE_PRIVATE);
        PlayPermissionGate gate = new PlayPermissionGate(app, session,
                new ObjectPreference<>(preferences, "global", new Gson(), GlobalSettings.class),
                new ObjectPreference<>(preferences, "generic", new Gson(), GenericSettings.class),
                component().nflRegistrationManager());
        GateRecorder recorder = new GateRecorder();
        gate.addOverlayListeners(recorder);

        Video video = new Gson().fromJson("{\"pid\":\"video-geo\",\"ptype\":\"video\",\"metadata\":{"
                + "\"title\":\"Local news\",\"durationMillis\":600000,"
                + "\"channel\":{\"isLive\":false,\"ci\":\"local-1\"}}}", Video.class);
        video.getMetadata().getChannel().setChannelInfo(
                new Gson().fromJson("{\"isGeo\":true,\"g\":1}", ChannelMap.Item.class));
        assertTrue(video.requiresGeo());

        gate.setVideo(video);
        gate.checkPermissions();
        assertFalse(session.isGeoAuthorized());
        assertFalse(gate.isPlaybackAllowed());
        assertFalse(gate.canPlay());
        assertEquals(app.getString(R.string.enable_location_short), recorder.messageTitle);
        assertEquals(app.getString(R.string.location_disabled), recorder.message);
        assertNull(recorder.permissionResult);

        // A location in the service area earns a geo token; the wanted play may then go ahead.
        SharedPreferences appPreferences = app.getSharedPreferences("go90", Context.MODE_PRIVATE);
        new FloatPreference(appPreferences, "overrideLatitude").set(40.71);
        new FloatPreference(appPreferences, "overrideLongitude").set(-74.0);
        Task<Void> geo = session.fetchGeoAccessToken();
        waitFor(geo::isCompleted);
        assertFalse(geo.isFaulted());
        assertTrue(session.isGeoAuthorized());

        gate.checkPermissions();
        assertTrue(gate.isPlaybackAllowed());
        assertEquals(Boolean.TRUE, recorder.permissionResult);
    }

    private List<String> beacons(String sid) throws Exception {
        okhttp3.Response response = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.getBaseUrl() + "playback/beacons?sid=" + sid).build()).execute();
        String body = response.body().string();
        List<String> found = new ArrayList<>();
        for (String entry : new Gson().fromJson(body, BeaconList.class).beacons) {
            found.add(entry.substring(entry.indexOf(' ') + 1));
        }
        return found;
    }

    private static class BeaconList {
        List<String> beacons;
    }

    private static class Recorder implements MediaPlayerListener {
        boolean prepared;
        boolean playing;
        boolean completed;
        boolean completion;
        boolean released;
        boolean skipEnded;
        int skipsBack;
        int seekCompletedAt = -1;
        final AdState adState = new AdState();

        @Override
        public void onPlayerPrepared(Player player) {
            prepared = true;
        }

        @Override
        public void onPlayingChanged(Player player, boolean isPlaying) {
            playing = isPlaying;
        }

        @Override
        public void onSeekComplete(Player player, int currentPositionMillis) {
            seekCompletedAt = currentPositionMillis;
        }

        @Override
        public void onSeekBackward(Player player, int magnitude) {
            skipsBack++;
        }

        @Override
        public void onSeekEnd(Player player) {
            skipEnded = true;
        }

        @Override
        public void onPlayerCompleted(Player player) {
            completed = true;
        }

        @Override
        public void onCompletion(Player player) {
            completion = true;
        }

        @Override
        public void onStopped(Player player) {
            released = true;
        }
    }

    private static class AdState extends PlaybackStateAdapter {
        int podsStarted;
        int podsFinished;
        int preAdOffset;
        String lastAd;

        @Override
        public void onAdPodStarted(Player player) {
            podsStarted++;
        }

        @Override
        public void onAdPodFinished() {
            podsFinished++;
        }

        @Override
        public void onAdBundle(AdPod.AdBundle adBundle, Player player) {
            lastAd = adBundle.getAdPosition() + "/" + adBundle.getTotalAds();
        }

        @Override
        public void onPreAdOffsetChanged(int preAdOffsetMillis) {
            preAdOffset = preAdOffsetMillis;
        }
    }

    private static class GateRecorder extends OverlayVisibilityAdapter {
        String messageTitle;
        String message;
        Boolean permissionResult;

        @Override
        public void onDisabledMessage(String title, String message) {
            this.messageTitle = title;
            this.message = message;
        }

        @Override
        public void onPermissionResult(boolean shouldPlay) {
            permissionResult = shouldPlay;
        }
    }
}

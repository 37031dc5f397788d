/*
 * Drives playback end to end on Robolectric against the server that ServerTest provides. Helpers
 * launch the home screen, scroll its rails to an item by its text, open the resulting
 * SeriesActivity, tap the player and play, then advance the main looper's clock to let playback
 * run. The current player is read from MediaPlayerFactory, and what the server received, the ad
 * beacons and resume points, is fetched back over HTTP with OkHttp. Every play waits on the shared
 * Session's geo authorization, which depends on the device coordinates set in setUp or by the test
 * itself. Registration flows hand their result back to the calling activity through register.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.AdvancedSettingsActivity;
import com.valsatec.go90.enterprise.activity.HomeActivity;
import com.valsatec.go90.enterprise.activity.NflRegistrationActivity;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.listener.OverlayVisibilityAdapter;
import com.valsatec.go90.enterprise.model.ChannelMap;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.Video;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.view.VideoPlayerView;
import com.valsatec.go90.enterprise.view.WatchNextRailView;
import com.valsatec.go90.enterprise.view.WatchNextView;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bolts.Task;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.device;
import static com.valsatec.go90.enterprise.AppTestSupport.findText;
import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.show;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.HOME_LATITUDE;
import static start.StartApp.HOME_LONGITUDE;

/**
 * Playback as a viewer reaches it: from the launcher to the home screen, a tap on a show, the
 * live program or a game, a tap on the player and on play. The device has its ANDROID_ID, a GPS
 * fix and each stand-in stream's length from the host (AppTestSupport.device); the stand-in
 * server serves the streams, ads, resume points and games.
 */
public class PlaybackTest extends ServerTest {

    /** The server's pre-roll: two 15-second ads. */
    private static final int PRE_ROLL_MILLIS = 30000;
    /**
     * The external id the free game's metadata must carry once it plays after registration.
     */
    private static final String FREE_GAME = "10012016-0813-5381-c9e0-f026d0a7f9f4";

    private Go90Application app;
    private Session session;

    @Before
    public void setUp() throws Exception {
        app = Go90Application.getInstance();
        session = component().session();
        // Every test starts with the device at the home coordinates, which lie inside the service
        // area. A test may move it afterwards, as the geo refusal test does.
        device(HOME_LATITUDE, HOME_LONGITUDE);
    }

    @Test
    public void anEpisodePlaysAfterItsPreRollWhoseAdsReachTheServer() throws Exception {
        Player player = play(open(home(), "Night Shift").get());
        assertEquals("video-ns-s1e1", player.getVideo().getId());
        // Playback begins inside the pre-roll, not in the episode itself.
        assertTrue(player.isInAd());

        // One second past the whole pre-roll, so the content is certainly playing.
        watch(Duration.ofMillis(PRE_ROLL_MILLIS + 1000));
        assertFalse(player.isInAd());
        assertTrue(player.isPlaying());
        // Beacons may arrive after the ads end, so this polls until an impression and a completion
        // have been recorded for both entries 0.0 and 0.1, with any other beacons allowed.
        waitFor(() -> beacons().containsAll(Arrays.asList(
                "0.0 impression", "0.0 complete", "0.1 impression", "0.1 complete")));
    }

    @Test
    public void pauseStoresTheResumePointOnTheServerAndALaterPlayResumesThere() throws Exception {
        ActivityController<HomeActivity> home = home();
        SeriesActivity page = open(home, "Night Shift").get();
        Player player = play(page);
        // Watched 300 ms short of second 45: the device clock also moves a frame (15 ms) for each
        // layout that Robolectric schedules, half a second to a second over this stretch, so the
        // pause lands inside second 45.
        watch(Duration.ofMillis(PRE_ROLL_MILLIS + 44700));
        // The first tap shows the player controls, which the pause tap then needs.
        tap(page.findViewById(R.id.videoPlayerView));
        tap(page.findViewById(R.id.vgVideoPause));
        assertTrue(player.isPaused());
        // The server stores whole seconds: 44.7 s of content plus the layout frames' clock drift
        // lands inside second 45.
        waitFor(() -> resumePoint("video-ns-s1e1") == 45);

        // Finishing the page makes the reopen below create a fresh SeriesActivity from the same
        // home controller.
        page.finish();
        Player again = play(open(home, "Night Shift").get());
        // Read half a second into the content, away from a second's edge: the device clock also
        // moves a frame (15 ms) for each layout that Robolectric schedules meanwhile.
        watch(Duration.ofMillis(PRE_ROLL_MILLIS + 500));
        // Integer division turns milliseconds into seconds: 45,500 ms gives 45.
        assertEquals(45, again.getAdjustedPosition() / 1000);
    }

    @Test
    public void draggingTheSeekBarMovesThePosition() throws Exception {
        SeriesActivity page = open(home(), "Night Shift").get();
        Player player = play(page);
        watch(Duration.ofMillis(PRE_ROLL_MILLIS + 1000));
        tap(page.findViewById(R.id.videoPlayerView));
        SeekBar bar = page.findViewById(R.id.sbVideo);
        // Needs the controls shown by the tap above, so the bar has a laid-out width to aim at.
        drag(bar, 0.5f);
        // Gives the seek half a second to take effect before the position is read.
        watch(Duration.ofMillis(500));
        // The middle of the bar is the middle of the episode's content.
        assertEquals(player.getVideo().getMetadata().getDurationMilliseconds() / 2, player.getAdjustedPosition(), 2000);
    }

    @Test
    public void theNextEpisodeIsOfferedAtTheEnd() throws Exception {
        SeriesActivity page = open(home(), "Night Shift").get();
        Player player = play(page);
        // Runs a second past the player's reported duration so the end-of-video handling has
        // fired.
        watch(Duration.ofMillis(player.getDurationMillis() + 1000));
        WatchNextView watchNext = page.findViewById(R.id.watchNextView);
        waitFor(watchNext::isWatchNextVisible);
        // The rail fills in after the view appears, so the next episode's title is awaited
        // separately.
        waitFor(() -> findText(watchNext, "S1E2 Double Booked") != null);
        WatchNextRailView rail = page.findViewById(R.id.watchNextRail);
        assertEquals("video-ns-s1e2", rail.getAutoPlayVideo().getId());
    }

    @Test
    public void theLiveProgramPlaysWithoutAds() throws Exception {
        // The live item is found by the app's localized "live now" label, not by a title.
        Player player = play(open(home(), app.getString(R.string.live_now)).get());
        assertTrue(player.getVideo().isLiveInProgress());
        watch(Duration.ofSeconds(20));
        assertFalse(player.isInAd());
        // After 20 simulated seconds, at least 19 s of position allows for startup time.
        assertTrue(player.getCurrentPosition() >= 19000);
        // No ad played, so the server received no beacon at all.
        assertTrue(beacons().isEmpty());
    }

    @Test
    public void aDeviceOutsideTheServiceAreaIsRefusedWithTheGeoMessage() throws Exception {
        // Coordinates outside the service area, set before the home screen is opened.
        device(51.5074, -0.1278);
        SeriesActivity page = open(home(), "Night Shift").get();
        // Waits until SeriesActivity has logged about the geo-access token, so the geo check has
        // run before it is asserted.
        waitFor(() -> ShadowLog.getLogsForTag("SeriesActivity").stream()
                .anyMatch(log -> log.msg.contains("geo-access token")));
        assertFalse(session.isGeoAuthorized());

        // Uses tapPlay, not play, because play would wait forever for a geo authorization that
        // never comes.
        tapPlay(page);
        TextView top = page.findViewById(R.id.tvPlaybackErrorTopText);
        assertTrue(top.isShown());
        assertEquals(app.getString(R.string.we_are_unable_to_play), top.getText().toString());
        assertFalse(((VideoPlayerView) page.findViewById(R.id.videoPlayerView)).isPlaying());
    }

    @Test
    public void aSeriesTheServerDoesNotKnowShowsTheNetworkError() throws Exception {
        launch();
        // Opens the page directly with an id the server does not know; the remaining arguments are
        // null.
        show(SeriesActivity.class, SeriesActivity.createSeriesIntentForId(app, "series-gone", null, null, null));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.network_error_message), message.getText().toString());
    }

    @Test
    public void afterRegistrationInAdvancedSettingsTheFreeGamePlays() throws Exception {
        ActivityController<HomeActivity> home = home();
        // Settings are opened over the home screen, with "home" passed as the origin.
        ActivityController<AdvancedSettingsActivity> settings = show(AdvancedSettingsActivity.class,
                AdvancedSettingsActivity.createIntent(app, "home"));
        tap(settings.get().findViewById(R.id.tvRegisterForNfl));
        // The tap above started the registration for a result; register completes it and returns
        // here.
        register(settings);

        Player player = play(open(home, "Giants at Cowboys").get());
        assertEquals(FREE_GAME, player.getVideo().getMetadata().getExternalId());
        watch(Duration.ofSeconds(10));
        assertTrue(player.getCurrentPosition() >= 9000);
    }

    @Test
    public void aGuestIsRefusedTheGameThatNeedsAnAccount() throws Exception {
        // Opening this game's page itself starts the registration, so register is needed before
        // the page can go on.
        ActivityController<SeriesActivity> page = open(home(), "Jets at Patriots");
        // The game needs the device registered: the page asks for it first.
        register(page);

        TextView message = page.get().findViewById(R.id.tvVideoDisabledBottomText);
        // getText returns a CharSequence, so contentEquals compares its content without relying on
        // its type.
        waitFor(() -> "Sign in to watch this game".contentEquals(message.getText()));
        assertTrue(message.isShown());
        assertFalse(((VideoPlayerView) page.get().findViewById(R.id.videoPlayerView)).isPlaying());
    }

    @Test
    public void theGateRefusesAVideoThatNeedsLocationWithoutAGeoToken() throws Exception {
        // The gate below needs a session access token, so the session is checked and awaited
        // first.
        session.checkSession();
        waitFor(session::hasAccessToken);
        // A separate preferences file for the gate's global and generic settings, apart from the
        // app's own.
        SharedPreferences preferences = app.getSharedPreferences("video-test", Context.MODE_PRIVATE);
        PlayPermissionGate gate = new PlayPermissionGate(app, session,
                new ObjectPreference<>(preferences, "global", new Gson(), GlobalSettings.class),
                new ObjectPreference<>(preferences, "generic", new Gson(), GenericSettings.class),
                component().nflRegistrationManager());
        GateRecorder recorder = new GateRecorder();
        gate.addOverlayListeners(recorder);

        // A minimal video whose channel has no channel info yet. The geo flag is added on the next
        // line.
        Video video = new Gson().fromJson("{\"pid\":\"video-geo\",\"ptype\":\"video\",\"metadata\":{"
                + "\"title\":\"Local news\",\"durationMillis\":600000,"
                + "\"channel\":{\"isLive\":false,\"ci\":\"local-1\"}}}", Video.class);
        video.getMetadata().getChannel().setChannelInfo(
                new Gson().fromJson("{\"isGeo\":true,\"g\":1}", ChannelMap.Item.class));
        // Confirms the setup marks the video as needing location before the gate is tested.
        assertTrue(video.requiresGeo());

        gate.setVideo(video);
        // With no geo token the gate refuses playback and reports a disabled message through its
        // listener.
        gate.checkPermissions();
        assertFalse(session.isGeoAuthorized());
        assertFalse(gate.isPlaybackAllowed());
        assertFalse(gate.canPlay());
        assertEquals(app.getString(R.string.enable_location_short), recorder.messageTitle);
        assertEquals(app.getString(R.string.location_disabled), recorder.message);
        // A refusal gives no permission result at all, so the value stays null instead of false.
        assertNull(recorder.permissionResult);

        // A location in the service area earns a geo token; the wanted play may then go ahead.
        SharedPreferences appPreferences = app.getSharedPreferences("go90", Context.MODE_PRIVATE);
        // Location overrides written to the app's "go90" preferences, from which the geo request
        // below takes its location, as the assertions that follow show.
        new FloatPreference(appPreferences, "overrideLatitude").set(40.71);
        new FloatPreference(appPreferences, "overrideLongitude").set(-74.0);
        Task<Void> geo = session.fetchGeoAccessToken();
        waitFor(geo::isCompleted);
        assertFalse(geo.isFaulted());
        assertTrue(session.isGeoAuthorized());

        // The same gate, checked again now that a geo token exists, allows playback and reports
        // true to its listener.
        gate.checkPermissions();
        assertTrue(gate.isPlaybackAllowed());
        assertEquals(Boolean.TRUE, recorder.permissionResult);
    }

    /** From the launcher to the home screen with its rails. */
    private ActivityController<HomeActivity> home() throws Exception {
        // launch() returns the intent that starts the home screen, and show brings it up.
        ActivityController<HomeActivity> home = show(HomeActivity.class, launch());
        RecyclerView rails = home.get().findViewById(R.id.recyclerView);
        // Waits for more than one rail in the adapter and at least one laid-out child, so rails
        // can be searched by text.
        waitFor(() -> rails.getAdapter() != null && rails.getAdapter().getItemCount() > 1
                && rails.getChildCount() > 0);
        return home;
    }

    /** Taps the home screen's item showing the text, scrolling to its rail, and shows the page it opens. */
    private ActivityController<SeriesActivity> open(ActivityController<HomeActivity> home, String text)
            throws Exception {
        RecyclerView rails = home.get().findViewById(R.id.recyclerView);
        // Scrolls one rail further each pass until the text is on screen or the rails run out.
        // idle() runs the layout that the scroll schedules.
        for (int rail = 0; find(home.get(), text) == null && rail < rails.getAdapter().getItemCount(); rail++) {
            rails.scrollToPosition(rail);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View item = find(home.get(), text);
        // The text view itself often has no click listener, so this climbs to the nearest ancestor
        // that has one.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        tap(item);
        // The tap only records the intent it started, and show turns that intent into a running
        // page.
        ActivityController<SeriesActivity> page = show(SeriesActivity.class, shadowOf(app).getNextStartedActivity());
        TextView title = page.get().findViewById(R.id.tvEpisodeTitle);
        // The episode title appearing is taken as the sign that the page has loaded its content.
        waitFor(() -> title.getText().length() > 0);
        return page;
    }

    private static void tapPlay(Activity page) throws Exception {
        tap(page.findViewById(R.id.videoPlayerView));
        tap(page.findViewById(R.id.vgVideoPlay));
    }

    /** Once the page holds a geo token, taps play; the player once it plays. */
    private Player play(Activity page) throws Exception {
        waitFor(session::isGeoAuthorized);
        Player before = MediaPlayerFactory.getCurrentPlayer();
        tapPlay(page);
        // The previous player is kept so that the wait ends on the new player, not on one left
        // over from an earlier play.
        waitFor(() -> MediaPlayerFactory.getCurrentPlayer() != before && MediaPlayerFactory.getCurrentPlayer().isPlaying());
        return MediaPlayerFactory.getCurrentPlayer();
    }

    /**
     * The screen in front opened the NFL registration (request code 110) and goes to the back;
     * register is tapped there, and the result comes back to the screen as it returns.
     */
    private void register(ActivityController<? extends Activity> from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from.get()).getNextStartedActivityForResult();
        assertEquals(110, started.requestCode);
        // The calling screen goes through focus loss, pause and stop, as it would when covered.
        from.windowFocusChanged(false).pause().stop();
        NflRegistrationActivity registration = show(NflRegistrationActivity.class, started.intent).get();
        tap(registration.findViewById(R.id.bRegister));
        waitFor(registration::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertTrue(component().nflRegistrationManager().isRegistered());
        // Restart, then deliver the result, then resume: the result arrives before onResume, as on
        // a device.
        from.restart();
        shadowOf(from.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        from.resume().windowFocusChanged(true);
    }

    private static void watch(Duration duration) {
        // idleFor advances the simulated clock by the duration and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A finger put on the bar at the fraction of its length and lifted there. */
    private static void drag(SeekBar bar, float fraction) {
        // x falls inside the track between the paddings. For example, a width of 1,000 with 20 of
        // padding on each side at 0.5 gives 20 + 960 × 0.5 = 500.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, with no move events in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The ad beacons the server received, each as "ad event". */
    private List<String> beacons() throws Exception {
        // A plain GET with no authorization; the server lists every beacon it received.
        okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.getBaseUrl() + "playback/beacons").build()).execute();
        List<String> found = new ArrayList<>();
        for (String entry : new Gson().fromJson(response.body().string(), BeaconList.class).beacons) {
            // Keeps what follows the first space: an entry "x 0.0 impression" becomes "0.0
            // impression". An entry with no space is kept whole, because indexOf returns -1.
            found.add(entry.substring(entry.indexOf(' ') + 1));
        }
        return found;
    }

    /** The viewer's resume point on the server in seconds, -1 without one. */
    private long resumePoint(String videoId) throws Exception {
        // Sent with the session's access token, so the resume point read is the one for this
        // viewer.
        okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.getBaseUrl() + "playback/resume/" + videoId)
                .header("Authorization", session.getAccessToken()).build()).execute();
        // Any unsuccessful response, such as one for a video with no stored point, maps to -1.
        return response.isSuccessful()
                ? new Gson().fromJson(response.body().string(), ResumePoint.class).time : -1;
    }

    /**
     * Gson fills this from the beacons response, matching the field by name.
     */
    private static class BeaconList {
        List<String> beacons;
    }

    private static class ResumePoint {
        long time;
    }

    /**
     * Keeps the last disabled message and permission result the gate reported. Each field stays
     * null until its callback runs.
     */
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

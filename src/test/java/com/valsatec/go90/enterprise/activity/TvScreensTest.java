/*
 * Runs screens in TV form. The "television" qualifier selects TV resources, and setUp also sets
 * UiModeManager's mode type, so code that asks the manager sees a TV as well. The tests cover the
 * landing screen's sign-up leading to the TV form, the version line on the TV info screen, and an
 * episode auto-playing in a visible player.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.valsatec.go90.enterprise.AppTestSupport.device;
import static com.valsatec.go90.enterprise.AppTestSupport.show;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.HOME_LATITUDE;
import static start.StartApp.HOME_LONGITUDE;

/**
 * Screens as a TV shows them: the device reports the television UI mode.
 */
@Config(qualifiers = "television")
public class TvScreensTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // The qualifier alone does not set the manager's mode type, so setUp sets it before each
        // test.
        UiModeManager uiMode = (UiModeManager) Go90Application.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @Test
    public void landingsSignUpOpensTheTvForm() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class,
                LandingActivity.createIntent(Go90Application.getInstance(), "home")).setup().get();
        tap(landing.findViewById(R.id.bSignUp));

        // On a TV, tapping sign-up starts TvSignUpActivity.
        Intent opened = shadowOf(landing).getNextStartedActivity();
        assertEquals(TvSignUpActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void infoScreenShowsTheAppVersion() {
        TvInfoActivity info = Robolectric.buildActivity(TvInfoActivity.class,
                TvInfoActivity.createIntent(Go90Application.getInstance())).setup().get();
        assertEquals("Version 2.12.0.99317 (google)",
                ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void anEpisodePlaysInAVisiblePlayerOnTv() throws Exception {
        // Gives the device the home coordinates from StartApp before the page opens.
        device(HOME_LATITUDE, HOME_LONGITUDE);
        // Each extra is keyed by the activity's canonical name plus a suffix: the series, the
        // episode to focus, and auto play.
        String extra = SeriesActivity.class.getCanonicalName();
        Intent intent = new Intent(Go90Application.getInstance(), SeriesActivity.class)
                .putExtra(extra + ".SeriesId", "series-night-shift")
                .putExtra(extra + ".FocusVideo", "video-ns-s1e1")
                .putExtra(extra + ".AutoPlay", true);
        SeriesActivity page = show(SeriesActivity.class, intent).get();
        // Auto play hides the details for the player and starts it after its 300 ms delay.
        View details = page.findViewById(R.id.flFragmentContainer);
        // The details container turns INVISIBLE, not GONE.
        waitFor(() -> details.getVisibility() == View.INVISIBLE);
        // idleFor moves the main looper's clock ahead by the full delay, so the delayed start
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> MediaPlayerFactory.getCurrentPlayer() != null && MediaPlayerFactory.getCurrentPlayer().isPlaying());
        // The player must be both playing and visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rflEntireVideoPlayer).getVisibility());
    }
}

package com.valsatec.go90.enterprise.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens as a TV shows them: the device reports the television UI mode.
 */
@Config(qualifiers = "television")
public class TvScreensTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        UiModeManager uiMode = (UiModeManager) Go90Application.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @Test
    public void landingsSignUpOpensTheTvForm() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class,
                LandingActivity.createIntent(Go90Application.getInstance(), "home")).setup().get();
        tap(landing.findViewById(R.id.bSignUp));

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
}

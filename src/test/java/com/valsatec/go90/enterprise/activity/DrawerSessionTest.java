/*
 * One Robolectric test signs in and out from Home's drawer against the stub server. Robolectric
 * starts no activities, so each screen is built by hand from the intent its caller started. Home's
 * "Sign In" starts Landing, Landing starts Login, and Login's result is handed back so that
 * Landing finishes. The test then reads the drawer's titles until the account menu appears.
 * Finally "Sign Out" finishes Home, starts Landing and leaves the session without an email.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.valsatec.go90.enterprise.AppTestSupport.clickDrawer;
import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in and out from Home's drawer.
 */
public class DrawerSessionTest extends ServerTest {

    @Test
    public void signingInTurnsTheDrawerIntoTheAccountMenuAndSignOutReturnsToTheGuestApp() throws Exception {
        // launch supplies the intent Home is built with.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        RecyclerView drawer = home.findViewById(R.id.navigationRecyclerView);
        clickDrawer(home, "Sign In");
        Intent landingIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup().get();
        landing.findViewById(R.id.tvSignIn).performClick();
        ShadowActivity.IntentForResult loginIntent = shadowOf(landing).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent.intent).setup().get();
        login.emailAccountInfoView.setValue("viewer@example.com");
        login.passwordAccountInfoView.setValue("watching123");
        login.findViewById(R.id.bLogin).performClick();
        waitFor(login::isFinishing);
        // Only Login's result code is passed back, with no data. That code alone makes Landing
        // finish.
        shadowOf(landing).receiveResult(loginIntent.intent, shadowOf(login).getResultCode(), null);
        assertTrue(landing.isFinishing());

        // The drawer updates after the sign-in completes, so the test waits for it.
        waitFor(() -> drawerItems(drawer).contains("Sign Out"));
        assertFalse(drawerItems(drawer).contains("Sign In"));

        // Clearing the queue makes the next started activity the one that Sign Out opens.
        shadowOf(home).clearNextStartedActivities();
        clickDrawer(home, "Sign Out");
        waitFor(home::isFinishing);
        assertEquals(LandingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(component().session().isEmailUnset());
    }

    /**
     * Collects tvTitle texts from the drawer's attached rows. Rows without a title view are
     * skipped.
     */
    private static List<String> drawerItems(RecyclerView drawer) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = drawer.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}

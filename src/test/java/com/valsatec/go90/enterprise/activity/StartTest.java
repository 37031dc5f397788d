/*
 * Starts the app from its launcher. A normal launch boots a session, records the terms as accepted
 * and ends on Home, whose rail list shows "Featured" first. Cancelling the terms dialog on the
 * splash screen closes the app without opening another screen.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.termsDialog;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {

    @Test
    public void launcherBootsASessionAndShowsHomeWithTheCatalogsRails() throws Exception {
        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of false means that a missing "tosAccepted" key fails this check too.
        assertTrue(Go90Application.getInstance().getSharedPreferences("go90", Context.MODE_PRIVATE)
                .getBoolean("tosAccepted", false));

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        RecyclerView rails = activity.findViewById(R.id.recyclerView);
        // Waits for more than one rail in the adapter and at least one laid-out child before
        // reading the first rail's title.
        waitFor(() -> rails.getAdapter() != null && rails.getAdapter().getItemCount() > 1
                && rails.getChildCount() > 0);
        TextView firstRailTitle = rails.getChildAt(0).findViewById(R.id.tvCarouselRailTitle);
        assertEquals("Featured", firstRailTitle.getText().toString());
    }

    @Test
    public void decliningTheTermsClosesTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> termsDialog(splash) != null);

        ((DialogFragment) termsDialog(splash)).getDialog().cancel();
        // The cancel is handled through the main looper, so idling runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        // Declining finishes the splash screen and starts nothing after it.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

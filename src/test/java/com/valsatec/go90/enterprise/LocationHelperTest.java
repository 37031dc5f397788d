/*
 * Robolectric tests of LocationHelper, which reports a location status to a callback and passes
 * location fixes to a listener. setUp builds a resumed activity with fine location granted and
 * location switched on, but with both the GPS and network providers off. It then creates the
 * helper so that every reported status is appended to statuses, and calls initialize and onStart.
 * The tests change providers, permissions and lifecycle state through Robolectric shadows. Because
 * the helper's reports and callbacks arrive through the main looper, each test idles that looper
 * before it reads results.
 */
package com.valsatec.go90.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.valsatec.go90.enterprise.LocationHelper.LocationStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Activity activity;
    private ShadowLocationManager locationManager;
    /**
     * Every status the helper reports, in order. The tests assert on both its size and its order.
     */
    private final List<LocationStatus> statuses = new ArrayList<>();
    private LocationHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location is granted here so that isLocationEnabled can be true. The last test
        // revokes it to show the result turning false.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        // With the master switch on but no provider enabled, the first settings check reports
        // NEED_APPROVAL rather than ENABLED or UNAVAILABLE.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The helper is already started before any test runs, so updates flow from the start. They
        // stop only after onStop or stopUpdates.
        helper = new LocationHelper(activity, statuses::add);
        helper.initialize();
        helper.onStart();
    }

    private static void idle() {
        // Runs everything posted to the main looper. Without this call, statuses and received stay
        // unchanged after the helper acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fixes a minute apart, so none is dropped for coming within the update interval. */
    private static Location fix(double latitude) {
        // Advancing the shadow clock a minute gives each fix a later wall time and elapsed time
        // than the one before.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        // Every fix shares one longitude, so the recorded latitude alone tells the fixes apart.
        location.setLongitude(-74.0);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void statusFollowsTheProvidersAndTheSettingsScreen() throws Exception {
        // The check only posts its report, so statuses is still empty until idle() runs.
        helper.checkLocationSettings();
        // Reported after the caller's current step.
        assertTrue(statuses.isEmpty());
        idle();
        assertEquals(Collections.singletonList(LocationStatus.NEED_APPROVAL), statuses);

        // The user leaves the settings screen without turning location on: nothing more here.
        helper.startResolution();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(LocationHelper.REQUEST_CHECK_SETTINGS, settings.requestCode);
        // Stopping and starting again mimics coming back from settings. With no provider changed,
        // no second status arrives and the count stays 1.
        helper.onStop();
        helper.onStart();
        idle();
        assertEquals(1, statuses.size());

        // The user turns location on there; that screen answers RESULT_CANCELED anyway.
        helper.startResolution();
        helper.onStop();
        // The provider is enabled while the helper is stopped, so only the re-check in onStart can
        // report ENABLED.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        helper.onStart();
        idle();
        assertEquals(Arrays.asList(LocationStatus.NEED_APPROVAL, LocationStatus.ENABLED), statuses);

        // A device without GPS or network location.
        locationManager.removeProvider(LocationManager.GPS_PROVIDER);
        locationManager.removeProvider(LocationManager.NETWORK_PROVIDER);
        helper.checkLocationSettings();
        idle();
        assertEquals(LocationStatus.UNAVAILABLE, statuses.get(2));

        // A finishing activity is told nothing.
        helper.checkLocationSettings();
        // The check is posted before finish() but runs after it, so the report is dropped and the
        // count stays at 3.
        activity.finish();
        idle();
        assertEquals(3, statuses.size());
    }

    @Test
    public void updatesFlowWhileTheActivityIsStarted() {
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Needs both an enabled provider and the granted permission.
        assertTrue(helper.isLocationEnabled());
        List<Double> received = new ArrayList<>();
        helper.requestUpdates(location -> received.add(location.getLatitude()));

        // Fix 40.0 reaches the listener, and getLocation keeps it as the latest fix.
        locationManager.simulateLocation(fix(40.0));
        idle();
        assertEquals(Collections.singletonList(40.0), received);
        assertEquals(40.0, helper.getLocation().getLatitude(), 0.0);

        helper.onStop();
        // While the helper is stopped, fix 41.0 is never delivered.
        locationManager.simulateLocation(fix(41.0));
        idle();
        assertEquals(1, received.size());

        // onStart resumes delivery without a second requestUpdates call, so 42.0 arrives.
        helper.onStart();
        locationManager.simulateLocation(fix(42.0));
        idle();
        assertEquals(Arrays.asList(40.0, 42.0), received);

        // stopUpdates ends delivery even though the helper is still started.
        helper.stopUpdates();
        locationManager.simulateLocation(fix(43.0));
        idle();
        assertEquals(2, received.size());

        // Revoking the permission is enough for isLocationEnabled to return false, even with the
        // network provider still on.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(helper.isLocationEnabled());
    }
}

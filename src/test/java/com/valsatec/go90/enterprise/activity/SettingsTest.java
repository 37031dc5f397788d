/*
 * Drives the settings screen from Home's drawer. A guest who taps streaming quality gets an
 * account-required dialog whose Log In button leads to the login screen. A signed-in user picks
 * Low for cellular, and the test checks three things. The choice is stored, a series stream
 * fetched afterwards is the low rendition, judged by the WAV header's sample rate, and a new
 * bootup restores the choice from the server. The last test covers the location rationale dialog
 * on the system info screen and the permission request its OK sends.
 */
package com.valsatec.go90.enterprise.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.valsatec.go90.enterprise.AppTestSupport;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.clickDrawer;
import static com.valsatec.go90.enterprise.AppTestSupport.clickText;
import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.openHome;
import static com.valsatec.go90.enterprise.AppTestSupport.openNext;
import static com.valsatec.go90.enterprise.AppTestSupport.show;
import static com.valsatec.go90.enterprise.AppTestSupport.signIn;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen opened from Home's drawer: streaming quality, the account it needs, and
 * the location request of a screen that shows the device's location.
 */
public class SettingsTest extends ServerTest {

    /**
     * Clicks the drawer's "Settings" entry and returns the activity started from it. The given
     * Home must still be the current screen.
     */
    private static SettingsActivity openSettings(HomeActivity home) throws Exception {
        clickDrawer(home, "Settings");
        return openNext(SettingsActivity.class);
    }

    private static List<String> choices(Fragment page) {
        // Reads the spinner's labels in adapter order, using each item's toString.
        SpinnerAdapter adapter = ((Spinner) page.getView().findViewById(R.id.spinner)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(adapter.getItem(i).toString());
        }
        return labels;
    }

    /** The sample rate in a stream's WAV header: the rendition the server chose. */
    private static int sampleRate(String url) throws IOException {
        // A standard WAV header keeps the sample rate in bytes 24 to 27, so the first 28 bytes are
        // enough. readFully throws if the stream ends sooner.
        byte[] header = new byte[28];
        try (InputStream in = new URL(url).openStream()) {
            new DataInputStream(in).readFully(header);
        }
        // The buffer is wrapped from offset 24 with length 4. getInt reads those bytes
        // little-endian, as WAV stores them.
        return ByteBuffer.wrap(header, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    public void aGuestIsAskedToSignInBeforeChoosingStreamingQuality() throws Exception {
        SettingsActivity settings = openSettings(openHome());
        tap(settings.findViewById(R.id.tvStreamingQuality));
        // The dialog shows in place of the quality screen: no activity has been started yet.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("AccountRequiredDialog") != null);
        assertNull(shadowOf(settings).peekNextStartedActivity());

        // Log In opens the login screen and closes the dialog.
        tap(settings.getSupportFragmentManager().findFragmentByTag("AccountRequiredDialog").getView()
                .findViewById(R.id.vLogIn));
        // Log In both dismisses the dialog and starts LoginActivity.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("AccountRequiredDialog") == null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStreamingQualityChoiceIsStoredAndCapsThePlayer() throws Exception {
        // Streaming quality can only be changed by a signed-in account.
        signIn("viewer@example.com", "watching123");
        HomeActivity home = openHome();
        SettingsActivity settings = openSettings(home);
        tap(settings.findViewById(R.id.tvStreamingQuality));
        StreamingQualityActivity quality = openNext(StreamingQualityActivity.class);

        // The server's choices, Wi-Fi first; the device is on a cellular network.
        List<Fragment> pages = quality.getSupportFragmentManager().getFragments();
        // The Wi-Fi page offers High and the cellular page does not, so index 2 on the cellular
        // spinner is "Low".
        assertEquals(Arrays.asList("Auto", "High", "Medium", "Low"), choices(pages.get(0)));
        assertEquals(Arrays.asList("Auto", "Medium", "Low"), choices(pages.get(1)));
        assertEquals("cellular", quality.deviceHelper.getNetworkType());
        clickText(quality.findViewById(R.id.tabLayout), "Cellular");
        ((Spinner) pages.get(1).getView().findViewById(R.id.spinner)).setSelection(2);
        // The selection is saved in lower case under the phone's cellular cap in the user data.
        waitFor(() -> "low".equals(quality.userDataSource.get().getMaxBitrateSetting().getPhone().getCellular()));

        // A series page fetches its episode's stream capped at Low: the lowest rendition.
        clickText(home.getWindow().getDecorView(), "Night Shift");
        SeriesActivity series = openNext(SeriesActivity.class);
        // The page pre-fetches its episode's playback data; wait until the play URL is available.
        waitFor(() -> series.video != null && series.video.getPreFetchedPlaybackData() != null);
        // The sample rate read from the play URL shows which rendition the server served under the
        // Low cap.
        assertEquals(8000, sampleRate(series.video.getPreFetchedPlaybackData().getPlayURL()));

        // The account keeps the choice: a new bootup brings it back from the server.
        quality.userDataSource.delete();
        // The current auth results are captured before the reset, so the result of the new bootup
        // can be told apart and awaited.
        List<Intent> results = AppTestSupport.authResults();
        component().session().resetSession();
        assertNull(AppTestSupport.awaitAuthResult(results));
        // The local copy was deleted above, so this "low" can only have come back from the server
        // during the new bootup.
        assertEquals("low", quality.userDataSource.get().getMaxBitrateSetting().getPhone().getCellular());
    }

    @Test
    public void theLocationDialogsOkRequestsThePermission() throws Exception {
        // The app is launched first, so a session exists before the info screen opens.
        launch();
        // The user turned down the location permission before, so the app explains it first.
        shadowOf(Go90Application.getInstance().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        SystemInfoActivity info = show(SystemInfoActivity.class,
                SystemInfoActivity.createIntent(Go90Application.getInstance(), "AdvancedSettings")).get();
        waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("permission") != null);

        // OK dismisses the rationale dialog, and the permission request follows.
        tap(info.getSupportFragmentManager().findFragmentByTag("permission").getView().findViewById(R.id.bOk));
        waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("permission") == null);
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        // The request carries the app's request code and asks only for fine location.
        assertEquals(107, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
    }
}

/*
 * Tests the background pieces fed by an anonymous session: posting BI events to the server, push
 * registration on launch, and storing the install referrer's campaign. setUp boots the session and
 * waits for the stored global settings before each test. Robolectric records started services
 * without running them, so the tests run them by hand.
 */
package com.valsatec.go90.enterprise.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends ServerTest {

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = component().session();
        session.checkSession();
        // Waits for both the token and the global settings, since the services read what bootup
        // stored.
        waitFor(() -> session.hasAccessToken() && preferences().contains("globalSettings"));
    }

    private SharedPreferences preferences() {
        return Go90Application.getInstance().getSharedPreferences("go90", Context.MODE_PRIVATE);
    }

    @Test
    public void biEventsArePostedToTheBootupsBiUrl() throws Exception {
        // The action and extra keys are built from the service's canonical name, exactly as the
        // strings here spell them.
        Intent intent = new Intent(Go90Application.getInstance(), BIEventsIntentService.class);
        intent.setAction(BIEventsIntentService.class.getCanonicalName() + "Send_BIEvent");
        intent.putExtra(BIEventsIntentService.class.getCanonicalName() + ".type",
                "oncue.app.ui-UIEvent-2.0.1");
        intent.putExtra(BIEventsIntentService.class.getCanonicalName() + ".name", "click");
        intent.putExtra(BIEventsIntentService.class.getCanonicalName() + ".json", "{\"button\":\"play\"}");
        // handleIntent runs the service's work synchronously on this thread.
        Robolectric.buildIntentService(BIEventsIntentService.class, intent).create().handleIntent();

        // Advances the main looper one second of virtual time so that any delayed posting can run;
        // the server is then polled for the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !server.biEvents().isEmpty());
        assertTrue(server.biEvents().get(0).contains("play"));
    }

    @Test
    public void launcherRegistersForPushUntilTheServerHasTheToken() throws Exception {
        // Launching starts the registration service; startedRegistration finds it among the
        // started services, and it is then run by hand.
        launch();
        Intent registration = startedRegistration();
        assertNotNull(registration);
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration)
                .create().handleIntent();

        // Once "gcmTokenSent" is true, the server's device record for the session's profile holds
        // the stored token.
        waitFor(() -> preferences().getBoolean("gcmTokenSent", false));
        assertEquals(preferences().getString("gcmToken", null),
                server.deviceInfo(session.getProfileId()).get("pushNotificationId").getAsString());

        // Once sent, the next start leaves it alone.
        launch();
        assertNull(startedRegistration());
    }

    /** The push registration among the services started since the last look, or null. */
    private static Intent startedRegistration() {
        // Each call consumes the queue of started services up to and including the match, so a
        // later call sees only services started after it.
        Intent started;
        while ((started = shadowOf(Go90Application.getInstance()).getNextStartedService()) != null) {
            if (GcmRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void campaignReceiverStoresTheReferrersCampaign() {
        // The referrer arrives URL-encoded; the receiver must decode it to find utm_campaign,
        // whose value is stored as "campaignId".
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", "utm_source%3Dstore%26utm_campaign%3Dspring");
        new GoogleCampaignTrackingReceiver().onReceive(Go90Application.getInstance(), intent);

        assertEquals("spring", preferences().getString("campaignId", null));
    }
}

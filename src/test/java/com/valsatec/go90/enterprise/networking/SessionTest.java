/*
 * Checks Session's anonymous bootup, sign-in, refusals, sign-up, timed refresh and logout against
 * the ServerTest server. Session calls report their outcome as intents collected in the list from
 * AppTestSupport.authResults. The tests treat a null from awaitAuthResult as success and an
 * exception as failure. After each flow the tests read the session's getters and the "go90"
 * preferences that bootup writes.
 */
package com.valsatec.go90.enterprise.networking;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valsatec.go90.enterprise.AppTestSupport;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.AppExpiredException;
import com.valsatec.go90.enterprise.data.InvalidCredentialsException;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.SignUpException;
import com.valsatec.go90.enterprise.model.SignUpInfo;
import com.valsatec.go90.enterprise.model.SignUpResponse;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import bolts.Task;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.awaitAuthResult;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends ServerTest {

    private Session session;
    /**
     * Taken in setUp, before any session call in the test, so every outcome of that test is
     * collected here.
     */
    private List<Intent> results;

    @Before
    public void setUp() throws Exception {
        results = AppTestSupport.authResults();
        session = component().session();
    }

    private SharedPreferences preferences() {
        return Go90Application.getInstance().getSharedPreferences("go90", Context.MODE_PRIVATE);
    }

    @Test
    public void anonymousBootupStoresTheSession() throws Exception {
        // No credentials are stored, so checkSession boots an anonymous session.
        session.checkSession();

        assertNull(awaitAuthResult(results));
        assertNotNull(session.getAccessToken());
        assertNotNull(session.getProfileId());
        // The expiry is compared in seconds scaled to milliseconds; the 1000L literal makes the
        // product a long.
        assertTrue(session.getTokenExpiry() * 1000L > System.currentTimeMillis());
        assertTrue(session.isEmailUnset());
        assertTrue(preferences().contains("genericSettings"));
        assertTrue(preferences().contains("globalSettings"));
        // Bootup stores the image CDN base, which here points at the test server.
        assertTrue(preferences().getString("cdnImage", "").startsWith(server.getBaseUrl()));
    }

    @Test
    public void loginWithEmailAndPassword() throws Exception {
        // The same two steps as sign-in elsewhere: authenticate for a refresh token, then boot up
        // with it.
        Task<AuthenticationResult> auth = session.requestAuthentication(
                "viewer@example.com", "watching123", "device-1", null, null);
        waitFor(auth::isCompleted);
        session.bootup("viewer@example.com", "watching123", auth.getResult().getRefreshToken());

        assertNull(awaitAuthResult(results));
        assertFalse(session.isEmailUnset());
        assertEquals("user-viewer", session.getProfileId());
        assertTrue(session.isAdult());
    }

    @Test
    public void wrongPasswordAndUnverifiedEmailAreRefused() throws Exception {
        // A wrong password fails with InvalidCredentialsException. An account whose email is
        // unverified fails with an AuthenticationException coded 417.
        Task<AuthenticationResult> auth = session.requestAuthentication(
                "viewer@example.com", "not-it", "device-1", null, null);
        waitFor(auth::isCompleted);
        assertTrue(auth.getError() instanceof InvalidCredentialsException);

        Task<AuthenticationResult> unverified = session.requestAuthentication(
                "pending@example.com", "waiting123", "device-1", null, null);
        waitFor(unverified::isCompleted);
        assertEquals(417, ((AuthenticationException) unverified.getError()).getErrorCode());
    }

    @Test
    public void appBelowTheServersMinimumHasExpired() throws Exception {
        // Set before checkSession so that bootup meets the higher minimum; the outcome is
        // AppExpiredException and no token.
        server.setMinimumVersion("9.0");
        session.checkSession();

        assertTrue(awaitAuthResult(results) instanceof AppExpiredException);
        assertFalse(session.hasAccessToken());
    }

    @Test
    public void refreshAlarmReauthenticates() throws Exception {
        session.checkSession();
        assertNull(awaitAuthResult(results));
        String firstToken = session.getAccessToken();

        AlarmManager alarmManager = (AlarmManager) Go90Application.getInstance()
                .getSystemService(Context.ALARM_SERVICE);
        // The Robolectric shadow exposes the refresh alarm that bootup scheduled; sending its
        // PendingIntent fires it as the alarm would.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();

        // The refresh posts a second outcome, and the session then holds a different access token.
        assertNull(awaitAuthResult(results));
        assertNotEquals(firstToken, session.getAccessToken());
    }

    @Test
    public void logoutClearsTheCredentials() throws Exception {
        session.checkSession();
        assertNull(awaitAuthResult(results));

        // Logout reports a non-null outcome and clears both the access token and the refresh
        // token.
        session.logout();

        assertNotNull(awaitAuthResult(results));
        assertFalse(session.hasAccessToken());
        assertNull(session.getRefreshToken());
    }

    @Test
    public void signUpMakesTheAccountAndRefusesATakenUsername() throws Exception {
        // Sign-up runs on an anonymous session that has already booted.
        session.checkSession();
        assertNull(awaitAuthResult(results));
        Calendar dob = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at the current time.
        dob.set(1990, Calendar.JANUARY, 2);

        Task<SignUpResponse> made = session.signUp(new SignUpInfo(false, "device-1",
                "new@example.com", "secret123", "newcomer", "f", dob, null, null, null));
        waitFor(made::isCompleted);
        assertFalse(made.isFaulted());

        // The user name "viewer" is already taken, so this attempt fails with a SignUpException
        // coded 409 whose result carries user names.
        Task<SignUpResponse> taken = session.signUp(new SignUpInfo(false, "device-1",
                "other@example.com", "secret123", "viewer", "f", dob, null, null, null));
        waitFor(taken::isCompleted);
        SignUpException refused = (SignUpException) taken.getError();
        assertEquals(409, refused.getCode());
        assertTrue(refused.getResult().hasUserNames());
    }
}

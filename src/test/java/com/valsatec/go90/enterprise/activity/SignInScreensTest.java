/*
 * Follows the login screen's forgot-password link with an email already typed. A LoginActivity is
 * built, its email field is set, and the link is tapped. ForgotPasswordActivity is then built from
 * the intent the link started. The tests check that the send button is disabled for an empty
 * email, and read the dialog message for an account the stub server knows and one it does not.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screen's forgot-password link, as a user follows it with the email typed there.
 */
public class SignInScreensTest extends ServerTest {

    /**
     * Builds a fresh LoginActivity with null extras on each call and sets the email field
     * directly. It checks that the link started ForgotPasswordActivity before building that screen
     * from the same intent.
     */
    private static ForgotPasswordActivity openForgotPassword(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(Go90Application.getInstance(), null, null, null)).setup().get();
        login.emailAccountInfoView.setValue(email);
        tap(login.findViewById(R.id.tvForgotPassword));
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, opened).setup().get();
    }

    /** Sends the reset and waits for the dialog telling how it went; returns its message. */
    private static String sendReset(ForgotPasswordActivity screen) throws Exception {
        // Remembers the latest dialog, so one left from an earlier send in the same test is not
        // taken for this reply. The wait also requires an AlertDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(R.id.bSendReset));
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The reply text is read from the platform's standard message view of the AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forgotPasswordSendsTheResetForAnAccountsEmailOnly() throws Exception {
        // With an empty email the button stays disabled, so no reset can be sent.
        assertFalse(openForgotPassword("").findViewById(R.id.bSendReset).isEnabled());

        ForgotPasswordActivity known = openForgotPassword("viewer@example.com");
        View send = known.findViewById(R.id.bSendReset);
        assertTrue(send.isEnabled());
        // For a known account, the success string is filled in with the same email that was typed.
        assertEquals(known.getString(R.string.reset_password_success, "viewer@example.com"), sendReset(known));

        ForgotPasswordActivity unknown = openForgotPassword("nobody@example.com");
        // An email with no account gets the fixed failure message, which has no email in it.
        assertEquals(unknown.getString(R.string.reset_password_failure), sendReset(unknown));
    }
}

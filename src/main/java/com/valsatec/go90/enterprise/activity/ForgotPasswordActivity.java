/*
 * Lets a user request a password reset email and records the navigation and the result as BI
 * events. The address comes from the intent and goes into whichever input the layout provides, an
 * EmailAccountInfoView or a plain EditText. Each change or send attempt checks it again through
 * updateSendButton, which enables the send button only for a valid address. requestPasswordReset
 * sends a ResetPasswordRequest under a progress dialog. It then shows a success dialog, a failure
 * dialog, the app expiry screen or a network error, and logs the outcome through trackResetResult.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.AppExpiredException;
import com.valsatec.go90.enterprise.data.ResetPasswordException;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.ResetPasswordRequest;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.view.AccountInfoView;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;

import java.util.regex.Matcher;

import javax.inject.Inject;

public class ForgotPasswordActivity extends BaseActivity {

    private static final String TAG = ForgotPasswordActivity.class.getCanonicalName();
    /**
     * Intent extra key for the prefilled address, prefixed with the canonical class name.
     */
    private static final String EXTRA_EMAIL = TAG + ".emailAddress";

    @BindView(R.id.etEmail)
    EditText email;

    @BindView(R.id.emailAccountInfoView)
    EmailAccountInfoView emailAccountInfoView;

    @BindView(R.id.bSendReset)
    Button sendReset;

    @Inject
    UserDataRepository passwordResetService;

    /**
     * Checks the address again on every value change of the account info view, so the send button
     * follows the typed address.
     */
    private final AccountInfoView.ValueChangedListener accountInfoChangeListener =
            new AccountInfoView.ValueChangedListener() {
        @Override
        public void onValueChanged(AccountInfoView accountInfoView) {
            updateSendButton();
        }
    };

    /**
     * The Done key sends the reset the same way the button does. Returning false leaves the event
     * unconsumed for default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ForgotPasswordActivity.this.requestPasswordReset();
            }
            return false;
        }
    };

    /**
     * referrerPage is stored under REFERRER_EXTRA and referrerElement under REFERRER_PAGE_EXTRA;
     * onCreate reads REFERRER_EXTRA as the source of its navigate event.
     */
    public static Intent createIntent(Context context, String email, String referrerPage, String referrerElement) {

        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);

        intent.putExtra(BaseActivity.REFERRER_EXTRA, referrerPage);
        intent.putExtra(BaseActivity.REFERRER_PAGE_EXTRA, referrerElement);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_forgot_password);

        String uri = new Uri.Builder()
                        .scheme("app")
                        .authority("forgotPassword")
                        .toString();

        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                                             "oncue.app.ui-UIEvent-2.0.1",
                                             "navigate",
                                             EventFactory.createEvent(getIntent().getStringExtra(REFERRER_EXTRA),
                                                            uri,
                                                            null,
                                                            0,
                                                            null));

        String emailText = getIntent().getStringExtra(EXTRA_EMAIL);
        // Only one input is set up: the account info view when the layout has it, otherwise the
        // plain EditText. A missing extra leaves emailText null.
        if (emailAccountInfoView != null) {
            emailAccountInfoView.setValue(emailText);
            emailAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, editorActionListener);
            emailAccountInfoView.setOnValueChangedListener(accountInfoChangeListener);
        } else if (email != null) {
            email.setText(emailText);
            email.setOnEditorActionListener(editorActionListener);
        }

        // On TV the email field and the send button get the shared focus-change listener.
        if (deviceHelper.isTv()) {
            email.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            sendReset.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        }

        // Runs once so the button state matches the prefilled address.
        updateSendButton();
    }

    @Override
    protected String getPageName() {
        return "ForgotPassword";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                final String uriString = new Uri.Builder()
                                                .scheme("app")
                                                .authority("login")
                                                .toString();
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                                                     "oncue.app.ui-UIEvent-2.0.1",
                                                     "navigate",
                                                     EventFactory.createEvent(buildAppUri("back"),
                                                                    uriString,
                                                                    null,
                                                                    0,
                                                                    null));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.bSendReset)
    void onSendResetButtonClick() {
        requestPasswordReset();
    }

    private String getEmail() {
        // Reads from the same input that onCreate set up.
        return emailAccountInfoView != null ? emailAccountInfoView.getValue() : email.getText().toString();
    }

    private void requestPasswordReset() {
        // Checking again here guards both the button and the Done key, so an invalid address sends
        // nothing.
        if (updateSendButton()) {
            showProgressMessageRes(R.string.resetting_password);

            ResetPasswordRequest resetRequest = new ResetPasswordRequest(getEmail());

            passwordResetService.resetPassword(resetRequest).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    // The progress dialog closes first, whatever the outcome.
                    hideProgressDialog();
                    if (task.isFaulted()) {
                        Exception e = task.getError();
                        // Each kind of failure gets its own screen reaction and its own error text
                        // for trackResetResult.
                        if (e instanceof ResetPasswordException) {
                            showResetFailure((ResetPasswordException) e);
                            ForgotPasswordActivity.this.trackResetResult("password reset request failed");
                        } else if (e instanceof AppExpiredException) {
                            navigateToAppExpiry();
                            ForgotPasswordActivity.this.trackResetResult("app expired");
                        } else {
                            showDefaultNetworkError();
                            ForgotPasswordActivity.this.trackResetResult("network error");
                        }
                    } else {
                        // On success the message names the address, and pressing OK closes this
                        // screen.
                        DialogUtils.showDialog(new AlertDialog.Builder(ForgotPasswordActivity.this)
                                .setTitle(R.string.reset_password)
                                .setMessage(getString(R.string.reset_password_success, getEmail()))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }));
                        ForgotPasswordActivity.this.trackResetResult(null);
                    }
                    return null;
                }
            });
        }
    }

    // A non-null error means the user stays on this page; otherwise they go back to login
    private void trackResetResult(String error) {

        String authority = "login";
        if (error != null) {
            authority = "forgotPassword";
        }

        String uri = new Uri.Builder()
                            .scheme("app")
                            .authority(authority)
                            .toString();
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                                             "oncue.app.ui-UIEvent-2.0.1",
                                             "reset",
                                             EventFactory.createEvent(buildAppUri("send"),
                                                            uri,
                                                            null,
                                                            0,
                                                            error));
    }

    @Override
    protected String buildAppUri(String target) {

        return new Uri.Builder()
                .scheme("app")
                .authority("forgotPassword")
                .path(target)
                .toString();
    }

    private void showResetFailure(ResetPasswordException e) {

        // Pressing OK closes this screen as well.
        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.reset_password)
                .setMessage(R.string.reset_password_failure)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }));
    }

    /**
     * Returns whether the current address is valid, after enabling or disabling the send button to
     * match. With the account info view, that view's own check decides; otherwise the whole text
     * must match Patterns.EMAIL_ADDRESS.
     */
    private boolean updateSendButton() {

        boolean isValid;
        if (emailAccountInfoView != null) {
            isValid = emailAccountInfoView.isValid();
        } else {
            Matcher m = Patterns.EMAIL_ADDRESS.matcher(getEmail());
            isValid = m.matches();
        }
        sendReset.setEnabled(isValid);

        // Off TV the background also shows the state: green when valid, dark green when not.
        if (!deviceHelper.isTv()) {
            if (isValid) {
                sendReset.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            } else {
                sendReset.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_green));
            }
        }

        return isValid;
    }
}

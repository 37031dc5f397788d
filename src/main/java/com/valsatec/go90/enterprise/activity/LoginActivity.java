/*
 * Signs a user in with email and password on both TV and non-TV layouts, and reports page views,
 * skips and sign-in outcomes as analytics events. performLogin() validates the input, then chains
 * an app-usage check, a presence check with an authentication request, and a final stage that
 * handles the result. A refresh token leads to saving the credentials and booting the session;
 * each failure kind gets its own dialog or screen and a tracked reason. onSessionResult() handles
 * the outcome of a session request and finishes with RESULT_OK on success. The Skip for now link
 * ends the flow without signing in, and it is disabled for a day after a stored skip time.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.OnClick;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.AppExpiredException;
import com.valsatec.go90.enterprise.data.InvalidCredentialsException;
import com.valsatec.go90.enterprise.data.ProfileStore;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.networking.AuthenticationException;
import com.valsatec.go90.enterprise.networking.NflRegistrationManager;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.LoginStore;
import com.valsatec.go90.enterprise.util.LoginStoreContract;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;
import com.valsatec.go90.enterprise.view.PasswordAccountInfoView;

/**
 * Implements the saved-entry listener handed to loginStoreUi and the resend-email callbacks that
 * showEmailNotVerifiedDialog() relies on.
 */
public class LoginActivity extends BaseActivity implements LoginStoreContract.OnEntrySelectedListener, Session.ResendEmailListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Its value is passed to requestAuthentication() in performLogin().
     */
    @Inject @Named("sessionState")
    ConfigPreference sessionStatePref;

    @Inject
    UserDataRepository appSettings;

    @Inject
    LoginStore credentialStore;

    /**
     * Used here only for checkAppUsage(), the first stage of performLogin().
     */
    @Inject
    ProfileStore taskRunner;

    /**
     * Both Session fields are injected separately: authentication, cache clearing, bootup and
     * resend go through session4, and the presence check goes through locationValidator.
     */
    @Inject
    Session session4;

    @Inject
    Session locationValidator;

    /**
     * Holds the skip time that updateSkipState() compares with the clock and clears once a day has
     * passed.
     */
    @Inject @Named("signUpBlockedTime")
    GatewayClient signUpBlock;

    @Inject
    NflRegistrationManager apiClient;

    @Inject
    Analytics biTracker;

    /**
     * email and password are bound only when the layout contains them, and only the TV code paths
     * read them.
     */
    @Nullable
    @BindView(R.id.etEmail)
    EditText email;

    @Nullable
    @BindView(R.id.etPassword)
    EditText password;

    @BindView(R.id.tvSkipForNow)
    TextView tvSkipForNow;

    @BindView(R.id.tvForgotPassword)
    View forgotPassword;

    @BindView(R.id.bLogin)
    View login;

    /**
     * The account info views stand in for the plain EditTexts on non-TV devices.
     */
    @Nullable
    @BindView(R.id.emailAccountInfoView)
    EmailAccountInfoView emailAccountInfoView;

    @Nullable
    @BindView(R.id.passwordAccountInfoView)
    PasswordAccountInfoView passwordAccountInfoView;

    /**
     * Shows saved credentials; it gets the store and this listener only when credentialStore has
     * entries.
     */
    @BindView(R.id.loginStoreView)
    LoginStoreContract loginStoreUi;

    /**
     * The three extras are read later: REFERRER_EXTRA for the page-view event in onCreate(),
     * REFERRER_PAGE_EXTRA for the back, skip and sign-in events, and PREVIOUS_PAGE_EXTRA for the
     * skip event's target page.
     */
    public static Intent createIntent(final Context context, final String refPage, final String referrerPageName, final String previousPageName) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(REFERRER_EXTRA, refPage);
        intent.putExtra(REFERRER_PAGE_EXTRA, referrerPageName);
        intent.putExtra(PREVIOUS_PAGE_EXTRA, previousPageName);

        return intent;
    }

    @Override
    public void onAppExpired() {
        navigateToAppExpiry();
    }

    @Override
    protected void onSessionResult(final Exception error) {
        hideProgressDialog();

        // Success closes the screen with RESULT_OK; on TV the splash screen is started after
        // finishing.
        if (error == null) {
            setResult(Activity.RESULT_OK);
            finish();

            if (deviceHelper.isTv()) {
                startActivity(SplashActivity.createIntent(this, true));
            }
        } else if (error instanceof AuthenticationException && ((AuthenticationException) error).getErrorCode() == 417) {
            showEmailNotVerifiedDialog();
        } else if (error instanceof AppExpiredException) {
            navigateToAppExpiry();
        } else {
            Logger.error(TAG, "Unexpected exception raised while logging in", error);
            showDefaultNetworkError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from a child started with request code 116 closes this screen with
        // RESULT_OK as well, passing the success back to the caller.
        if (requestCode == 116 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before any injected field is used below, including credentialStore
        // and the device checks.
        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_login);

        final String event1 = EventFactory.createEvent(getIntent().getStringExtra(REFERRER_EXTRA), buildLoginPageUri(), null, 0, null);

        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", event1);

        // The saved-entry list is wired only when there is something to show.
        if (credentialStore.hasEntries()) {
            loginStoreUi.setOnEntrySelectedListener(this);
            loginStoreUi.setLoginStore(credentialStore);
        }

        // TV layouts use the plain EditTexts with a shared focus listener on each control; other
        // layouts use the account info views, where Next moves to the password and Done submits.
        if (deviceHelper.isTv()) {
            tvSkipForNow.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            forgotPassword.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            login.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            email.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            password.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        } else {
            emailAccountInfoView.setEditorInfo(EditorInfo.IME_ACTION_NEXT);
            emailAccountInfoView.setNextFieldId(passwordAccountInfoView.getId());
            passwordAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        performLogin();
                    }

                    // Returning false lets the keyboard's default Done handling run as well.
                    return false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The TV returns to the splash screen only when back actually finished this activity.
        if (deviceHelper.isTv() && isFinishing()) {
            startActivity(SplashActivity.createIntent(this, true));
        }
    }

    @Override
    protected String getPageName() {
        return "Login";
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // navigateBack() only enqueues an analytics event; the item is still passed to
                // super.onOptionsItemSelected().
                navigateBack();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void navigateBack() {
        final String referrerPage = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);
        final String referrerPageUri = new Uri.Builder().scheme("app").authority(referrerPage).toString();

        final String event1 = EventFactory.createEvent(buildAppUri("back"), referrerPageUri, null, 0, null);

        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", event1);
    }

    @OnClick(R.id.tvForgotPassword)
    void onForgotPasswordClick() {
        startActivity(ForgotPasswordActivity.createIntent(this, getEmailText(), buildAppUri("forgot"), getPageName()));
    }

    @OnClick(R.id.tvSkipForNow)
    void onSkipForNowClick() {
        final String previousPageUri;

        final String refPage = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);

        if (refPage == null || refPage.equals("loginSignUp")) {
            final String referrerPage = getIntent().getStringExtra(PREVIOUS_PAGE_EXTRA);
            final String previousPageName = referrerPage == null || TextUtils.isEmpty(referrerPage) ? "home" : referrerPage;

            previousPageUri = new Uri.Builder().scheme("app").authority(previousPageName).toString();

            biTracker.trackEvent("navigate", buildAppUri("skip"), previousPageUri);
        } else {
            final String referrerPage = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);
            previousPageUri = new Uri.Builder().scheme("app").authority(referrerPage).toString();

            final String event = EventFactory.createEvent(buildAppUri("skip"), previousPageUri, null, 0, null);

            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", event);
        }

        // Skipping gives the caller RESULT_OK, the same result a successful login returns.
        setResult(Activity.RESULT_OK);
        finish();

        if (deviceHelper.isTv()) {
            startActivity(SplashActivity.createIntent(this, true));
        }
    }

    @Override
    protected String buildAppUri(final String action) {
        return new Uri.Builder()
                .scheme("app")
                .authority("login")
                .path(action)
                .toString();
    }

    private String getEmailText() {
        // Reads whichever input the current layout binds, since the fields for the other layout
        // may be null.
        return deviceHelper.isTv() ? email.getText().toString() : emailAccountInfoView.getValue();
    }

    @OnClick(R.id.bLogin)
    void performLogin() {
        // Invalid input stops here, before any network work, and a toast has already been shown.
        if (!isInputValid()) {
            return;
        }

        // The values are read once so the async stages use exactly what was submitted, even if the
        // fields change afterwards.
        final String emailValue = getEmailText();
        final String passwordValue = getPasswordText();

        // Bolts runs each continuation only after the previous task completes: first the usage
        // check, then presence and authentication, then handling of the result.
        taskRunner.checkAppUsage().continueWithTask(new Continuation<Void, Task<AuthenticationResult>>() {
            @Override
            public Task<AuthenticationResult> then(Task<Void> task) throws Exception {
                // A faulted usage check opens the block screen; returning null instead of a task
                // leaves no result, so the next stage takes its failure branch.
                if (task.isFaulted()) {
                    startActivity(BlockAppUsageActivity.createIntent(LoginActivity.this, getPageName()));

                    return null;
                }

                // Authentication is requested only after presence is validated; otherwise the
                // thrown exception faults the task, and the next stage reports a network error.
                if (locationValidator.isPresenceValidated()) {
                    facebookLogin.set(false);

                    return session4.requestAuthentication(emailValue, passwordValue, deviceHelper.getDeviceName(), sessionStatePref.get(), null);
                } else {
                    throw new Exception("Unable to validate presence in US.");
                }
            }
        }).continueWith(new Continuation<AuthenticationResult, Void>() {
            @Override
            public Void then(Task<AuthenticationResult> task) throws Exception {
                // Success needs a task that is not faulted, a non-null result, and a refresh token
                // on that result; anything else, including a null result, goes to the failure
                // branch.
                if (!task.isFaulted() && task.getResult() != null && task.getResult().getRefreshToken() != null) {
                    session4.clearCaches();

                    credentialStore.save(emailValue, passwordValue);

                    session4.bootup(emailValue, passwordValue, task.getResult().getRefreshToken());
                    // A null reason marks success in trackSignInResult().
                    trackSignInResult(null);
                } else {
                    // The progress message shown at the end of performLogin() is hidden here only
                    // on failure; on success this stage leaves it showing.
                    hideProgressDialog();

                    final Exception error = task.getError();

                    // Each failure type maps to one UI response and one tracked reason, in the
                    // order: invalid credentials, 417, app expiry, then anything else.
                    if (error instanceof InvalidCredentialsException) {
                        DialogUtils.showDialog(new AlertDialog.Builder(LoginActivity.this)
                                .setTitle(R.string.login_failed_dialog_title)
                                .setMessage(R.string.login_failed_dialog_message)
                                .setPositiveButton(R.string.ok, null)
                        );

                        trackSignInResult("invalid credentials");
                    } else if (error instanceof AuthenticationException && ((AuthenticationException) error).getErrorCode() == 417) {
                        showEmailNotVerifiedDialog();

                        trackSignInResult("email not confirmed");
                    } else if (error instanceof AppExpiredException) {
                        navigateToAppExpiry();

                        trackSignInResult("app expired");
                    } else {
                        showDefaultNetworkError();

                        trackSignInResult("network error");
                    }
                }

                return null;
            }
        });

        // The progress message is shown right after the chain is set up.
        showProgressMessageRes(R.string.logging_in);
    }

    /**
     * Records the sign-in outcome, where reason null means success. The referrer is kept when it is
     * "series"; otherwise it is "home" on success and "login" on failure. For example, a failure
     * coming from "series" gives authority "series" with reason "invalid credentials". Failures
     * are enqueued with the reason, and success goes through the tracker.
     */
    private void trackSignInResult(final String reason) {
        final String refPage = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);
        final String referrerPageName;
        if (reason != null) {
            referrerPageName = "login";
        } else {
            referrerPageName = "home";
        }
        String referrerPageUri = null != refPage && refPage.equals("series") ? refPage : referrerPageName;
        referrerPageUri = new Uri.Builder().scheme("app").authority(referrerPageUri).toString();

        if (reason != null) {
            final String event1 = EventFactory.createEvent(buildAppUri("signin"), referrerPageUri, null, 0, reason);
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "login", event1);
        } else {
            biTracker.trackEventWithReason("login", buildAppUri("signin"), referrerPageUri, reason);
        }
    }

    private boolean isInputValid() {
        // On TV the email is checked against Android's email pattern and the password must not be
        // empty; other devices defer to each view's isValid(). The first failing check shows its
        // toast and returns false, so each attempt shows at most one toast.
        if (deviceHelper.isTv()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(getEmailText()).matches()) {
                Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_LONG).show();

                return false;
            } else if (TextUtils.isEmpty(getPasswordText())) {
                Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_LONG).show();

                return false;
            }
        } else {
            if (!emailAccountInfoView.isValid()) {
                Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_LONG).show();

                return false;
            }

            if (!passwordAccountInfoView.isValid()) {
                Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_LONG).show();

                return false;
            }
        }

        return true;
    }

    private String getPasswordText() {
        return deviceHelper.isTv() ? password.getText().toString() : passwordAccountInfoView.getValue();
    }

    /**
     * Choosing resend passes this activity as the listener, so the outcome arrives in
     * onResendFailed() or onResendSucceeded().
     */
    private void showEmailNotVerifiedDialog() {
        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.email_not_verified_dialog_title)
                .setMessage(R.string.email_not_verified_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.resend_email, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        session4.resendEmail(LoginActivity.this, getEmailText());
                    }
                })
        );
    }

    @Override
    public void onResendFailed() {
        showDefaultNetworkError();
    }

    @Override
    public void onResendSucceeded() {
        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setMessage(R.string.email_sent)
                .setPositiveButton(R.string.ok, null)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the skip block is checked against the current time each time
        // the screen returns.
        updateSkipState();
    }

    private void updateSkipState() {
        // Skipping stays disabled for a day after the stored time, then the stored time is cleared
        if (signUpBlock.hasSkipTime()) {
            final long lastSkipTime = signUpBlock.getSkipTime();

            // 24 * 60 * 60 * 1_000 = 86,400,000 ms, which fits in an int. A skip time 10 hours ago
            // gives 36,000,000 and disables the link; one 25 hours ago gives 90,000,000 and clears
            // the stored time.
            if ((System.currentTimeMillis() - lastSkipTime) < (24 * 60 * 60 * 1_000)) {
                tvSkipForNow.setEnabled(false);
            } else {
                signUpBlock.clearSkipTime();
            }
        }
    }

    private String buildLoginPageUri() {
        return new Uri.Builder()
                .scheme("app")
                .authority("login")
                .toString();
    }
}

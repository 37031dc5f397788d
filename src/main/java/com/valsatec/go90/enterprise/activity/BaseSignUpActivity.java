/*
 * Drives the sign-up form from attemptSignUp, which the subclasses call. An invalid form shows its
 * errors, an underage birth date records a block and closes the screen, a missing privacy
 * agreement asks first, and only then is the form sent. A successful response with a refresh token
 * starts sign-in through session.bootup, and the signingIn flag lets onSessionResult tell that
 * sign-in apart from other session results. Refused user names are remembered so
 * checkUsernameAvailable can show their alternatives again without a request.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.AppExpiredException;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.SignUpException;
import com.valsatec.go90.enterprise.model.SignUpInfo;
import com.valsatec.go90.enterprise.model.SignUpResponse;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.util.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the sign-up forms, phone and TV. It sends the form, offers the server's alternatives
 * for a taken user name, signs the new account in and closes with RESULT_OK. A birth date under
 * the minimum age blocks sign-up, and skipping, for a day.
 */
public abstract class BaseSignUpActivity extends BaseActivity {
    /**
     * Age in whole years from the birth date; see isUnderMinimumAge.
     */
    private static final int MINIMUM_AGE = 13;

    /**
     * Holds whether sign-up is blocked and since when. attemptSignUp sets it to the current time,
     * and onCreate clears it once a day has passed.
     */
    @Inject @Named("signUpBlockedTime")
    GatewayClient signUpBlock;

    /**
     * The user names the server has refused, with the alternatives it offered for each.
     */
    private final Map<String, ArrayList<String>> takenUsernames = new HashMap<>();
    /**
     * Set only by the agree button of the privacy dialog and never reset, so the notice shows once
     * per screen instance.
     */
    private boolean privacyPolicyAccepted;
    /**
     * True only from a successful sign-up response until the next onSessionResult.
     */
    private boolean signingIn;

    abstract String getUsername();

    abstract String getEmail();

    abstract String getPassword();

    abstract String getGender();

    abstract Calendar getCalendar();

    abstract boolean isFormValid();

    /**
     * Shows what keeps the form from being sent.
     */
    abstract void validateFields();

    abstract void showUsernameSuggestions(ArrayList<String> suggestions);

    boolean isFacebookFlow() {
        return false;
    }

    protected boolean isNewsAndOffersChecked() {
        return false;
    }

    protected String getFacebookToken() {
        return null;
    }

    /**
     * Whether the privacy policy is put before the user, to agree to, before the form is sent.
     */
    boolean isPrivacyPolicyRequired() {
        return true;
    }

    /**
     * Whether the new account is told to confirm its email address.
     */
    boolean isEmailVerificationRequired() {
        return true;
    }

    /**
     * A message shown for a refused sign-up in place of the server's, or null.
     */
    String getErrorMessage() {
        return null;
    }

    void onSignUpSuccess() {
    }

    protected void hideUsernameChoices() {
    }

    /**
     * Subclasses wire their fields here; it runs once the views are bound.
     */
    protected void setUpListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        // TvSignUpActivity gets its own layout; every other subclass shares the phone layout.
        setContentView(this instanceof TvSignUpActivity ? R.layout.activity_tv_sign_up : R.layout.activity_sign_up);

        // A block lasts a day from the time it was recorded; the subclasses still set up their
        // views when the screen closes at once.
        if (signUpBlock.isSignUpBlocked()) {
            // Example: a block recorded 11 hours ago is under DAY_IN_MILLIS, so the block screen
            // opens; one recorded 25 hours ago is cleared and the form shows.
            if (System.currentTimeMillis() - signUpBlock.getSignUpBlockedTime() < DateUtils.DAY_IN_MILLIS) {
                openBlockScreen();
                return;
            }
            // An expired block is cleared so that later visits skip the time check.
            signUpBlock.clearSignUpBlock();
        }

        // The navigate event is sent only when the screen stays open, because the block path
        // returns before it.
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                EventFactory.createEvent(getIntent().getStringExtra(EXTRA_PAGE_NAME), buildAppUri(null), null, 0L, null));
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // setUpListeners runs after the base view setup, so the subclass views are bound when it
        // wires them.
        setUpListeners();
    }

    @Override
    protected String getPageName() {
        return "signup";
    }

    @Override
    protected String buildAppUri(String action) {
        return new Uri.Builder().scheme("app").authority(getPageName()).path(action).toString();
    }

    /**
     * Done is offered once the form can be sent.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem done = menu.findItem(R.id.miDone);
        if (done != null) {
            // The enabled state is read only when the menu is prepared, so it updates each time
            // the menu is invalidated.
            done.setEnabled(isFormValid());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * There is no availability check apart from sending the form: a name the server has already
     * refused gets its alternatives again, any other one clears them.
     */
    void checkUsernameAvailable(String username) {
        ArrayList<String> alternatives = takenUsernames.get(username);
        if (alternatives != null) {
            // A copy is passed so the subclass cannot change the stored alternatives.
            showUsernameSuggestions(new ArrayList<>(alternatives));
        } else {
            hideUsernameChoices();
        }
    }

    void attemptSignUp() {
        // Checks run in this order, so an underage date is caught before the privacy notice and a
        // blocked user never sees it.
        if (!isFormValid()) {
            validateFields();
        } else if (isUnderMinimumAge(getCalendar())) {
            // The block is recorded before leaving, so onCreate's check can find it on a visit
            // within the day.
            signUpBlock.set(System.currentTimeMillis());
            openBlockScreen();
        } else if (isPrivacyPolicyRequired() && !privacyPolicyAccepted) {
            showPrivacyPolicyNotice();
        } else {
            sendSignUp();
        }
    }

    private static boolean isUnderMinimumAge(Calendar birthdate) {
        // Works on a clone so the caller's calendar is untouched, then adds 13 years; the user is
        // underage while that date is still in the future. Example: born 12 years and 364 days ago
        // gives a date tomorrow, so blocked; born exactly 13 years ago gives a date not after now,
        // so allowed.
        Calendar adulthood = (Calendar) birthdate.clone();
        adulthood.add(Calendar.YEAR, MINIMUM_AGE);
        return adulthood.after(Calendar.getInstance());
    }

    private void openBlockScreen() {
        startActivity(BlockAppUsageActivity.createIntent(this, getPageName()));
        // RESULT_CANCELED tells the caller that no account was made.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showPrivacyPolicyNotice() {
        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_policy)
                .setMessage(R.string.sign_up_privacy_message)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        privacyPolicyAccepted = true;
                        // Calling attemptSignUp again runs every check once more before anything
                        // is sent.
                        attemptSignUp();
                    }
                })
                .setNegativeButton(R.string.cancel, null));
    }

    private void sendSignUp() {
        final String email = getEmail();
        final String password = getPassword();
        final String username = getUsername();
        // getFacebookToken returns null unless a subclass overrides it.
        SignUpInfo info = new SignUpInfo(isNewsAndOffersChecked(), deviceHelper.getDeviceId(), email, password,
                username, getGender(), getCalendar(), phoneNumberPref.get(), session.getAccessToken(), getFacebookToken());

        showProgressMessageRes(R.string.creating_account);
        session.signUp(info).continueWith(new Continuation<SignUpResponse, Void>() {
            @Override
            public Void then(Task<SignUpResponse> task) throws Exception {
                SignUpResponse response = task.getResult();
                // A response without a refresh token counts as a failure, like a fault, because
                // sign-in needs that token.
                if (task.isFaulted() || response == null || !response.hasRefreshToken()) {
                    hideProgressDialog();
                    // task.getError is null when the task succeeded with no usable response, which
                    // falls through to the network error in onSignUpFailed.
                    onSignUpFailed(username, task.getError());
                } else {
                    onSignUpSuccess();
                    facebookLogin.set(isFacebookFlow());
                    // Set before bootup so that the session result it produces takes this class's
                    // sign-in branch.
                    signingIn = true;
                    session.bootup(email, password, response.getRefreshToken());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void onSignUpFailed(String username, Exception error) {
        SignUpResponse result = error instanceof SignUpException ? ((SignUpException) error).getResult() : null;
        // Suggestions take priority over the message: a SignUpException carrying user names only
        // shows them, and they are stored under the refused name.
        if (result != null && result.hasUserNames()) {
            takenUsernames.put(username, result.getUserNames());
            showUsernameSuggestions(new ArrayList<>(result.getUserNames()));
        } else if (error instanceof AppExpiredException) {
            navigateToAppExpiry();
        } else if (error instanceof SignUpException) {
            // A subclass message replaces the server's for every refused sign-up that came without
            // suggestions.
            String message = getErrorMessage() != null ? getErrorMessage() : error.getMessage();
            DialogUtils.showDialog(new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null));
        } else {
            showDefaultNetworkError();
        }
    }

    /**
     * The result of signing the new account in. Other session results take the usual handling.
     */
    @Override
    protected void onSessionResult(Exception exception) {
        // Any session result outside the sign-in started here keeps the base handling.
        if (!signingIn) {
            super.onSessionResult(exception);
            return;
        }
        // Cleared first so that a later session result goes to the base class again.
        signingIn = false;
        hideProgressDialog();
        if (exception == null) {
            if (isEmailVerificationRequired()) {
                Toast.makeText(this, R.string.sign_up_confirm_email, Toast.LENGTH_LONG).show();
            }
            // RESULT_OK is set only after sign-in succeeded, not as soon as the account was made.
            setResult(RESULT_OK);
            finish();
        } else if (exception instanceof AppExpiredException) {
            navigateToAppExpiry();
        } else {
            showDefaultNetworkError();
        }
    }
}

/*
 * Landing screen that lets the user sign in, sign up, skip for now, or, when enabled, long-press a
 * hidden button to open the easter-egg screen. Each time it resumes, updateSignUpState reads the
 * stored sign-up block: if the block is less than a day old, sign-up and skip are disabled, and if
 * it is older, it is cleared. Sign in and sign up are started for a result with request codes 108
 * and 116. An OK result from either ends this screen through finishAndShowSplash. Skip records a
 * navigate event toward the caller's source, or "home" if there is none, and then finishes the
 * same way.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FocusListeners;

public class LandingActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private static final String SIMPLE_CLASS_NAME = LandingActivity.class.getSimpleName();
    @SuppressWarnings("unused")
    private static final String CANONICAL_CLASS_NAME = LandingActivity.class.getCanonicalName();

    @Inject
    Analytics analytics;
    @BindView(R.id.easterEgg)
    Button bEasterEgg;
    @BindView(R.id.bSignUp)
    Button bSignUp;
    /**
     * Holds whether sign-up is blocked and the time in milliseconds when the block began; only
     * updateSignUpState reads or clears it.
     */
    @Inject @Named("signUpBlockedTime")
    GatewayClient signUpBlock;
    @BindView(R.id.tvSkipForNow)
    View tvSkipForNow;
    @BindView(R.id.tvSignIn)
    View signIn;

    @Inject
    Session session;

    /**
     * The source extra stored here is read back by onSignInClick and onSkipForNowClick.
     */
    public static Intent createIntent(final Context context, final String source) {
        return new Intent(context, LandingActivity.class).putExtra(EXTRA_SOURCE, source);
    }

    @Override
    protected void onSessionResult(final Exception error) {
        // Nothing needs to be done here because both sign in and sign up are
        // done in their respective activities.
    }

    /**
     * Example: blocked at time T and resumed at T plus one hour gives 3,600,000 ms, which is under
     * DAY_IN_MILLIS (86,400,000), so sign-up and skip are disabled. Resumed at T plus 25 hours,
     * the block is cleared instead. The method only disables controls; it does not set them back
     * to enabled.
     */
    private void updateSignUpState() {
        if (signUpBlock.isSignUpBlocked()) {
            long signUpBlockedInMillis = signUpBlock.getSignUpBlockedTime();
            if (System.currentTimeMillis() - signUpBlockedInMillis < DateUtils.DAY_IN_MILLIS) {
                bSignUp.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_green));
                bSignUp.setEnabled(false);
                tvSkipForNow.setEnabled(false);
            } else {
                signUpBlock.clearSignUpBlock();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before anything reads signUpBlock, session or analytics,
        // including updateSignUpState in onResume.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_landing);
        // On tablets every focusable control gets the shared focus-change listener. The Facebook
        // buttons are inherited fields and can be null when the layout lacks them, so they are
        // checked first.
        if (deviceHelper.isTablet()) {
            bSignUp.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            if (facebookButton != null) {
                facebookButton.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            }
            if (facebookDeviceLoginButton != null) {
                facebookDeviceLoginButton.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            }
            signIn.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            tvSkipForNow.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        }

        // The easter-egg button stays in the layout but is only made visible when the feature is
        // enabled. On tablets it is also made focusable so it can be reached.
        if (ContextUtils.isEasterEggEnabled()) {
            bEasterEgg.setVisibility(View.VISIBLE);
            if (deviceHelper.isTablet()) {
                bEasterEgg.setFocusable(true);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "loginSignup";
    }

    /**
     * Returning true consumes the long press, so no ordinary click is delivered after it.
     */
    @OnLongClick(R.id.easterEgg)
    boolean onEasterEggLongClicked() {
        startActivity(EasterEggActivity.createIntent(this, true, getPageName()));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSignUpState();
    }

    /**
     * Passes the original source on to the login screen; request code 108 is matched again in
     * onActivityResult.
     */
    @OnClick(R.id.tvSignIn)
    void onSignInClick() {
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        startActivityForResult(LoginActivity.createIntent(this, buildAppUri("login"), "loginSignUp",
                source), 108);
    }

    /**
     * Passes null for both optional arguments and tells the sign-up screen whether the device is a
     * TV; request code 116 is matched in onActivityResult.
     */
    @OnClick(R.id.bSignUp)
    void onSignUpWithEmailClick() {
        startActivityForResult(SignUpActivity.createIntent(this, buildAppUri("signup"), "loginSignUp",
                null, null, deviceHelper.isTv()), 116);
    }

    @OnClick(R.id.tvSkipForNow)
    void onSkipForNowClick() {
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (TextUtils.isEmpty(source)) {
            source = "home";
        }
        String destinationUri = new Uri.Builder().scheme("app").authority(source).toString();
        analytics.trackEvent("navigate", buildAppUri("skip"), destinationUri);
        finishAndShowSplash();
    }

    /**
     * Only an OK result from login (108) or sign-up (116) leaves this screen; a cancelled result
     * keeps the landing page showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 108: login, 116: sign up
        if ((requestCode == 108 || requestCode == 116)
                && resultCode == RESULT_OK) {
            finishAndShowSplash();
        }
    }

    @Override
    protected String buildAppUri(String rel) {
        return new Uri.Builder().scheme("app").authority("loginSignUp").path(rel).toString();
    }

    /**
     * loginView is inherited; the menu key moves focus to it.
     */
    @Override
    protected void onMenuKeyPressed() {
        loginView.requestFocus();
    }

    /**
     * Marked optional because ftvLogIn may be absent from this layout; here a click only restores
     * focus.
     */
    @Override
    @Optional
    @OnClick(R.id.ftvLogIn)
    public void logInClicked() {
        restoreFocus();
    }
}

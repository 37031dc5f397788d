/*
 * Extends the drawer base with what the menu screens share. The source screen extra is copied to
 * the referrer extra before super.onCreate, the title is set after the layout exists, and the
 * screen name doubles as the page name. changePassword runs the repository call, then on the UI
 * thread either reports the error or updates the stored password, the saved login and the profile
 * before calling the listener. The two link methods open a web view with a configured address or a
 * fixed fallback.
 */
package com.valsatec.go90.enterprise.activity;

import android.os.Bundle;
import android.text.TextUtils;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ProfileStore;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.data.UserUpdateException;
import com.valsatec.go90.enterprise.model.ChangePasswordResult;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.CredentialCipher;
import com.valsatec.go90.enterprise.util.LoginStore;
import com.valsatec.go90.enterprise.util.UserUpdateListener;

/**
 * Base of the account and settings screens, which the menu opens: a titled screen named by
 * getScreenName, with the terms and privacy pages at hand.
 */
public abstract class BaseMenuActivity extends BaseDrawerActivity {
    /**
     * Prefix for the extra key, so the key is this class's canonical name followed by .ScreenName.
     */
    private static final String CLASS_NAME = BaseMenuActivity.class.getCanonicalName();

    /**
     * The name of the screen this one was opened from.
     */
    public static final String EXTRA_SCREEN_NAME = CLASS_NAME + ".ScreenName";

    /**
     * Injected by the subclasses, which all inject themselves.
     */
    @Inject
    UserDataRepository userDataRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen this one was opened from is where back leads, as BaseActivity reports it.
        String source = getIntent().getStringExtra(EXTRA_SCREEN_NAME);
        // An empty source is ignored, and a referrer already present in the intent wins; otherwise
        // the source becomes the referrer.
        if (!TextUtils.isEmpty(source) && !getIntent().hasExtra(REFERRER_PAGE_EXTRA)) {
            // The intent is changed in place before super.onCreate, so anything reading the
            // referrer from then on sees it.
            getIntent().putExtra(REFERRER_PAGE_EXTRA, source);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The layout and the toolbar are in place by now.
        setTitle(getTitleText());
    }

    /**
     * The toolbar title; the name of the menu item that opened the screen unless overridden.
     */
    protected CharSequence getTitleText() {
        return getIntentTitle();
    }

    /**
     * The name analytics know this screen by, passed on to the screens it opens.
     */
    protected String getScreenName() {
        return ContextUtils.getPageName(this);
    }

    @Override
    protected String getPageName() {
        // Page name and screen name are the same value, so overriding getScreenName changes both.
        return getScreenName();
    }

    /**
     * Changes the password from currentPassword to newPassword. On success the new one replaces
     * the stored one, which a full login falls back on, and the saved login for email, and the
     * profile is refreshed. A failure goes to onChangePasswordError.
     */
    protected void changePassword(final String email, String currentPassword, final String newPassword,
            final ConfigPreference passwordPreference, final LoginStore loginStore,
            final ProfileStore profileStore, final UserUpdateListener listener) {
        // The progress message stays up until the task completes, because hideProgressDialog runs
        // first in the continuation on both paths.
        showProgressMessageRes(R.string.loading);
        userDataRepository.changePassword(currentPassword, newPassword).continueWith(new Continuation<ChangePasswordResult, Void>() {
            @Override
            public Void then(Task<ChangePasswordResult> task) throws Exception {
                hideProgressDialog();
                // A faulted task skips all storing, so the old password stays in the preference
                // and in the login store.
                if (task.isFaulted()) {
                    onChangePasswordError(task.getError(), listener);
                } else {
                    // The preference gets the password through CredentialCipher.encrypt, while the
                    // login store gets it as entered.
                    passwordPreference.set(CredentialCipher.encrypt(newPassword));
                    loginStore.save(email, newPassword);
                    // The profile refresh and onSuccess come after both stores are written, so the
                    // listener runs with them up to date.
                    profileStore.refresh(BaseMenuActivity.this);
                    listener.onSuccess();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A failed password change reaches the listener as a UserUpdateException.
     */
    protected void onChangePasswordError(Exception error, UserUpdateListener listener) {
        // The default wraps every failure in the same exception type; subclasses can override this
        // to handle errors differently.
        listener.onError(new UserUpdateException(error));
    }

    public void showPrivacyPolicy() {
        GlobalSettings globalSettings = globalSettingsLoader.get();
        // Missing settings and an empty URL fall back to the fixed address.
        String privacyUrl = globalSettings != null ? globalSettings.getPrivacyUrl() : null;
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "http://www.company.example/about/privacy/app-privacy-policy";
        }
        // The screen name goes along so the web view knows which screen opened it.
        startActivity(WebViewActivity.createIntent(this, privacyUrl, getString(R.string.privacy_policy), getScreenName()));
    }

    public void showCustomerAgreement() {
        GlobalSettings globalSettings = globalSettingsLoader.get();
        // Same fallback rule as the privacy policy: null settings, or a null or empty URL, use the
        // fixed address.
        String tosEulaUrl = globalSettings != null ? globalSettings.getTosEulaUrl() : null;
        if (TextUtils.isEmpty(tosEulaUrl)) {
            tosEulaUrl = "https://www.service.example/about/custagreement";
        }
        startActivity(WebViewActivity.createIntent(this, tosEulaUrl, getString(R.string.terms_and_conditions), getScreenName()));
    }
}

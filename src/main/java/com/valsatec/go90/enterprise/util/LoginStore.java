/*
 * Keeps one entry per signed-in email in a private SharedPreferences file. The key is the trimmed,
 * lower-cased email and the value is the time of the last save. hasEntries reads the whole file to
 * tell whether any email was ever saved.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The accounts signed in on this device, by email. A successful sign-in or password change saves
 * its entry. Only the email is kept: the store view of this build offers no entry to sign in
 * with, so no password is kept for one (the session keeps its own, encrypted).
 */
@Singleton
public class LoginStore {

    /**
     * Name of the SharedPreferences file; every key in it is an email, so hasEntries counts all of
     * them.
     */
    private static final String STORE = "login_store";

    private final SharedPreferences preferences;

    @Inject
    public LoginStore(Application application) {
        this.preferences = application.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public boolean hasEntries() {
        return !preferences.getAll().isEmpty();
    }

    /**
     * Adds the entry of this email, or marks it used again; emails match ignoring case. A blank
     * email or password saves nothing.
     */
    public void save(String email, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }
        preferences.edit().putLong(email.trim().toLowerCase(Locale.US), System.currentTimeMillis())
                .apply();
    }
}

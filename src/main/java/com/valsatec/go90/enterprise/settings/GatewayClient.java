/*
 * Keeps one long under one key, 0 while unset. The sign-up-block accessors and the skip-time
 * accessors are the same isSet, get and delete calls, so the key an instance is built with is all
 * that decides which meaning it has, and both pairs on one instance always agree.
 */
package com.valsatec.go90.enterprise.settings;

import android.content.SharedPreferences;

/**
 * A stored time: the access token's expiry (epoch seconds) under one key, and the time sign-up
 * was blocked (epoch millis), which also locks "skip for now", under another.
 */
public class GatewayClient extends Preference<Long> {

    public GatewayClient(SharedPreferences preferences, String key) {
        // 0L is what get() returns while the key is absent, so getSignUpBlockedTime and
        // getSkipTime both give 0 before anything is stored.
        super(preferences, key, 0L);
    }

    public boolean isSignUpBlocked() {
        return isSet();
    }

    public long getSignUpBlockedTime() {
        return get();
    }

    public void clearSignUpBlock() {
        delete();
    }

    public boolean hasSkipTime() {
        return isSet();
    }

    public long getSkipTime() {
        return get();
    }

    public void clearSkipTime() {
        delete();
    }

    @Override
    protected Long read() {
        return preferences.getLong(key, 0L);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Long value) {
        editor.putLong(key, value);
    }
}

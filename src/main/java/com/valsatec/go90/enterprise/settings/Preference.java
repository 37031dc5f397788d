/*
 * Base for typed preferences: subclasses supply only read and write for their SharedPreferences
 * type. Here, get, set, isSet and delete decide presence by contains(key) and route null to
 * removal. Every write goes through apply(), which updates the in-memory values at once and saves
 * to disk in the background.
 */
package com.valsatec.go90.enterprise.settings;

import android.content.SharedPreferences;

/**
 * One value kept under one key of the app's shared preferences. get() returns the default while
 * nothing is stored.
 */
public abstract class Preference<T> {

    protected final SharedPreferences preferences;
    protected final String key;
    protected final T defaultValue;

    protected Preference(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public T get() {
        // Presence is checked first, so read() never has to tell a stored zero from an absent key.
        // In GatewayClient, for example, a stored 0L and a missing key both read 0, but only the
        // first is isSet().
        return isSet() ? read() : defaultValue;
    }

    /**
     * A null value removes the key.
     */
    public void set(T value) {
        if (value == null) {
            delete();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            write(editor, value);
            editor.apply();
        }
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }

    protected abstract T read();

    protected abstract void write(SharedPreferences.Editor editor, T value);
}

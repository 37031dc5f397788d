/*
 * A string setting stored under its key, read with getString and written with putString.
 */
package com.valsatec.go90.enterprise.settings;

import android.content.SharedPreferences;

/**
 * A string setting.
 */
public class ConfigPreference extends Preference<String> {

    public ConfigPreference(SharedPreferences preferences, String key, String defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected String read() {
        // An unset key reads as the defaultValue given at construction rather than null.
        return preferences.getString(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String value) {
        editor.putString(key, value);
    }
}

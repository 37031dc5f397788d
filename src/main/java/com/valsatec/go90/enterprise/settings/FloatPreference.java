/*
 * Keeps a nullable Float under one key: get() gives null while the key is absent, and set(double)
 * narrows the double to a float before the usual Preference.set path writes it.
 */
package com.valsatec.go90.enterprise.settings;

import android.content.SharedPreferences;

public class FloatPreference extends Preference<Float> {

    public FloatPreference(SharedPreferences preferences, String key) {
        super(preferences, key, null);
    }

    /**
     * Coordinates arrive as doubles and are kept as floats.
     */
    public void set(double value) {
        set(Float.valueOf((float) value));
    }

    @Override
    protected Float read() {
        // The 0f fallback shows only if the key disappears between get()'s contains check and this
        // read, because get() returns the null default while the key is absent.
        return preferences.getFloat(key, 0f);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Float value) {
        editor.putFloat(key, value);
    }
}

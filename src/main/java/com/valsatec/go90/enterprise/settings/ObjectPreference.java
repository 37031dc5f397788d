/*
 * Stores any value as a JSON string through Gson. write serialises with toJson, and read parses
 * the stored string back into the Class given at construction. The default is null, so a missing
 * key and a value that fails to parse both reach callers as null.
 */
package com.valsatec.go90.enterprise.settings;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * An object kept as JSON. A stored value that no longer parses reads as unset.
 */
public class ObjectPreference<T> extends Preference<T> {

    private final Gson gson;
    private final Class<T> type;

    public ObjectPreference(SharedPreferences preferences, String key, Gson gson, Class<T> type) {
        super(preferences, key, null);
        this.gson = gson;
        this.type = type;
    }

    @Override
    protected T read() {
        try {
            // read() is reached from get() only after isSet(), so the string is present here. Each
            // get() parses it again, so every call hands back a newly built object.
            return gson.fromJson(preferences.getString(key, null), type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    protected void write(SharedPreferences.Editor editor, T value) {
        editor.putString(key, gson.toJson(value));
    }
}

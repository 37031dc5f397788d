/*
 * Stores the backend base URL in a private SharedPreferences file and hands it out, falling back
 * to a default when none is set.
 */
package com.valsatec.go90.enterprise.networking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The one server that every host the app calls (API, CDN images, theme and menu JSON, BI) points
 * at. Kept in its own preferences file so that a start host or a test can set it before the
 * network objects are built.
 */
@Singleton
public class ServerConfig {

    public static final String PREFERENCES_NAME = "server_config";
    public static final String KEY_SERVER_ADDRESS = "server_address";
    /**
     * Answered when no address is stored, including after setServerAddress with null or "".
     */
    public static final String DEFAULT_SERVER_ADDRESS = "http://localhost:8080/";

    private final SharedPreferences preferences;

    @Inject
    public ServerConfig(Application application) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The base URL, always ending in "/" as Retrofit requires.
     */
    public String getServerAddress() {
        return preferences.getString(KEY_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS);
    }

    /**
     * Stores the address synchronously; null or empty restores the default. A missing trailing
     * "/" is added.
     */
    public void setServerAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            // commit writes synchronously, so a read right after sees the change.
            preferences.edit().remove(KEY_SERVER_ADDRESS).commit();
            return;
        }
        // For example "host:8080" is stored as "host:8080/", while an address already ending in
        // "/" is kept as it is.
        String value = address.endsWith("/") ? address : address + "/";
        preferences.edit().putString(KEY_SERVER_ADDRESS, value).commit();
    }
}

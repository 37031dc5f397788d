/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (Play services are not
 * served here). Issues this install's tokens: one per sender and scope, made once at random and
 * kept in SharedPreferences, so they stay the same until the app's data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN_PREFIX = "token|";

    private static InstanceID instance;

    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();

    private InstanceID(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The instance id of this app install. */
    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context);
        }
        return instance;
    }

    /**
     * The token that lets the sender (authorizedEntity) reach this install for the scope, e.g.
     * "GCM". Made on first request and returned unchanged afterwards.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = KEY_TOKEN_PREFIX + authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            // The token is made locally at random, so no GCM server knows it, unlike the SDK's
            // fetched token; extras are ignored.
            token = getId() + ":" + randomString(96);
            if (!preferences.edit().putString(key, token).commit()) {
                throw new IOException("Could not store the token");
            }
        }
        return token;
    }

    /** The id every token of this install starts with; made once. */
    private String getId() throws IOException {
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = randomString(8);
            if (!preferences.edit().putString(KEY_ID, id).commit()) {
                throw new IOException("Could not store the instance id");
            }
        }
        return id;
    }

    private String randomString(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

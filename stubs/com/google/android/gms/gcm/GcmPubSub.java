/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmPubSub (Play services are not
 * served here). Checks and records topic subscriptions of this install's tokens in
 * SharedPreferences; there is no GCM server to tell.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class GcmPubSub {

    private static final String PREFERENCES = "com.google.android.gms.gcm.GcmPubSub";
    private static final Pattern TOPIC_PATTERN = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");

    private static GcmPubSub instance;

    private final SharedPreferences preferences;

    private GcmPubSub(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The pub/sub client of this app. */
    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub(context);
        }
        return instance;
    }

    /**
     * Subscribes the token to a topic named "/topics/..."; an invalid token or topic name is
     * refused as the real client refuses it.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !TOPIC_PATTERN.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = new HashSet<>(preferences.getStringSet(registrationToken, new HashSet<String>()));
        // Nothing is sent to a server, so no topic message follows, and the extras are ignored.
        if (topics.add(topic) && !preferences.edit().putStringSet(registrationToken, topics).commit()) {
            throw new IOException("Could not store the subscription to " + topic);
        }
    }
}

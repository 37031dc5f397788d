/*
 * Stand-in for the Facebook Android SDK's com.facebook.internal.CallbackManagerImpl (the SDK is a
 * sign-in service that is not served here). Keeps one callback per request code.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Handles the result of one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /** Registers (or replaces) the callback for a request code. */
    public synchronized void registerCallback(int requestCode, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Argument 'callback' cannot be null");
        }
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        // With no callback for the code this returns false; the SDK would first try its static
        // app-wide callbacks.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}

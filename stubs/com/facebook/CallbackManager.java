/*
 * Stand-in for the Facebook Android SDK's com.facebook.CallbackManager (the SDK is a sign-in
 * service that is not served here). Routes activity results to the callbacks registered for their
 * request codes.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Passes an activity result on to the callback registered for its request code; returns
     * whether one handled it.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        /** A new, empty callback manager. */
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}

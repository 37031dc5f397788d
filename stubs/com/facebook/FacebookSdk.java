/*
 * Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk (the SDK is a sign-in service
 * that is not served here). It keeps the settings the app gives it and reports itself initialized
 * once sdkInitialize has run; no Facebook server is ever contacted.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized;
    private static volatile String applicationId;
    private static volatile String clientToken;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /** Called once the SDK is ready to use. */
    public interface InitializeCallback {
        void onInitialized();
    }

    /** True after sdkInitialize has completed. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** The Facebook application id; it must be set before sdkInitialize. */
    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    /** The client token used for app-only calls. */
    public static void setClientToken(String clientToken) {
        FacebookSdk.clientToken = clientToken;
    }

    /**
     * Keeps the application context and marks the SDK initialized, then calls back. A second call
     * only calls back. Without an application id it fails as the SDK does.
     */
    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        if (!initialized) {
            if (context == null) {
                throw new IllegalArgumentException("Argument 'context' cannot be null");
            }
            // Only a set id counts; the SDK also reads one from the manifest's meta-data.
            if (applicationId == null || applicationId.length() == 0) {
                throw new FacebookException("A valid Facebook app id must be set before initializing the sdk.");
            }
            applicationContext = context.getApplicationContext();
            initialized = true;
        }
        // The SDK's first call calls back from a background task; here it is always at once.
        if (callback != null) {
            callback.onInitialized();
        }
    }
}

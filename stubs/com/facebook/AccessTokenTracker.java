/*
 * Stand-in for the Facebook Android SDK's com.facebook.AccessTokenTracker (the SDK is a sign-in
 * service that is not served here). A tracker is told when AccessToken's current token changes,
 * from the moment it is created until stopTracking.
 */
package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {

    private static final CopyOnWriteArrayList<AccessTokenTracker> trackers = new CopyOnWriteArrayList<>();

    /** Starts tracking at once, as the SDK's tracker does. */
    public AccessTokenTracker() {
        // Unlike the SDK's tracker, no check that FacebookSdk was initialized happens here.
        trackers.addIfAbsent(this);
    }

    /** Called after the current token changed; the new one is null when the user logged out. */
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /** No further changes are reported to this tracker. */
    public void stopTracking() {
        trackers.remove(this);
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}

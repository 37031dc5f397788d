/*
 * Stand-in for the Facebook Android SDK's com.facebook.AccessToken (the SDK is a sign-in service
 * that is not served here). Holds the token string of a signed-in user and the current token of
 * the app; since this stand-in signs nobody in, the current token only ever goes back to null.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;

    AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    /** The token string sent to the backend. */
    public String getToken() {
        return token;
    }

    /** Replaces the current token and tells the active trackers when it changed. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken;
        synchronized (AccessToken.class) {
            oldAccessToken = currentAccessToken;
            currentAccessToken = accessToken;
        }
        // The SDK also persists the token and notifies by local broadcast; here trackers run at
        // once, on the calling thread.
        if (oldAccessToken != accessToken) {
            AccessTokenTracker.notifyChanged(oldAccessToken, accessToken);
        }
    }
}

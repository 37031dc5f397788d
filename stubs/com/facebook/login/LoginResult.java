/*
 * Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult (the SDK is a sign-in
 * service that is not served here). The outcome of a successful login; this stand-in never
 * produces one, since it signs nobody in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The token of the user who signed in. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
